package melvotra.scene3d.picking;

/**
 * Orders hits by how near they lie to the ray centre, then by distance along the ray.
 */
public class RayPointProx implements Comparable<RayPointProx>
{
    private final double d_zDist, d_rDist, d_rcomp, d_zcomp;

    public RayPointProx(double rayDistance, double rayCentreDeviation)
    {
        assert !Double.isNaN(rayDistance);
        assert !Double.isNaN(rayCentreDeviation);
        d_zDist = rayDistance;
        d_rDist=rayCentreDeviation;
        // E.g. deviations 0.0000014 and 0.0000019 both floor to 1 and compare as equal.
        d_rcomp = Math.floor(rayCentreDeviation*1e6); //avoid compare inconsistencies from floating point error by comparing in quantised steps
        d_zcomp=Math.floor(rayDistance*1e6);
    }

    /**
     * Compares by closest to center, then closest to ray start.
     */
    @Override
    public int compareTo(RayPointProx o)
    {
        if(o==this)
            return 0;
        // Deviation from the ray centre decides first; distance along the ray only breaks ties.
        int rcompare = Double.compare(d_rcomp, o.d_rcomp);
        if(rcompare!=0)
            return rcompare;

        int zcompare = Double.compare(d_zcomp,o.d_zcomp);
        if(zcompare!=0)
            return zcompare;

        return 0;
    }

    public double getZDist()
    {
        return d_zDist;
    }

    public double getRDist()
    {
        return d_rDist;
    }




}
