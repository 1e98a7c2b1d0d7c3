/*
 * Turns each measurement statistic into one or more DEVC records and hands them to the record
 * renderer. render dispatches on the kind of statistic: gas statistics emit one record per
 * statistic code, and solid statistics emit one per code for each attached surface, or one per
 * code alone when none are attached. Every record is built by newStatRecord, which names it
 * through the shared name map, writes the quantity through the shared quantity map, picks the
 * statistic keyword and value from the code, and places it by the statistic's flattened local
 * geometry. The two static helpers classify a numeric statistic code as spatial, temporal or
 * neither, and map it to its output string.
 */
package eltabex.io.fds.v6.renderers;

import java.util.Set;

import javax.vecmath.Point3d;

import eltabex.domain.IPyroObject;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.output.GasMsrStat;
import eltabex.domain.output.IMeasurementStat;
import eltabex.domain.output.SolidMsrStat;
import eltabex.domain.output.StatGeom;
import eltabex.domain.quantity.StatisticsUtil;
import eltabex.geom.Geometry;
import eltabex.io.fds.FDSRenderRecord;
import eltabex.io.fds.IFDSRecordRenderer;
import eltabex.io.fds.v6.FDS6Const;
import eltabex.io.fds.v6.QuantityMap;
import eltabex.io.fds.v6.common.StatisticMap;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.IGeom;
import melvotra.units.UnitPoint3D;

public class StatisticsRenderer extends AFDS6Renderer {
    private final QuantityMap d_msrMap;
    /**
     * Produces each record's ID from a base ID built by the render methods below.
     */
    private final FDSNameMap d_nameMap;
    
    public StatisticsRenderer(QuantityMap msrMap, FDSNameMap nameMap) {
        this.d_msrMap = msrMap;
        this.d_nameMap = nameMap;
    }

    @Override
    public void getPyroTypes(Set<Class<? extends IPyroObject>> types) {
        // Registers measurement statistics as the object type this renderer handles; render casts
        // every object it gets to that type.
        types.add(IMeasurementStat.class);
    }
    
    @Override
    protected boolean render(IFDSRecordRenderer props, IPyroObject obj) {
        IMeasurementStat stat = (IMeasurementStat)obj;
        
        //Render A DEVC Record For This
        if (stat instanceof SolidMsrStat) {
            return renderSolidStat(props, (SolidMsrStat)stat);
        }
        else {
            // Any statistic that is not a solid one is treated as a gas statistic; with assertions
            // disabled, another kind would fail the cast below with a ClassCastException.
            assert stat instanceof GasMsrStat;
            return renderGasStat(props, (GasMsrStat)stat);
        }
    }
    
    /**
     * Builds one DEVC record for a single statistic code: baseID becomes the ID through the name
     * map, statName is the output string from getFDSStat, and pyroStat is the raw code that
     * chooses the keyword.
     */
    private FDSRenderRecord newStatRecord(String baseID, IMeasurementStat stat, String statName, long pyroStat) {
        //ID Name
        String id = d_nameMap.generateName("DEVC", baseID);
        
        //Make The Record
        FDSRenderRecord rec = FDS6Const.newRenderRecord("DEVC");
        rec.setValue("ID", id);
        
        //Quantity Name
        d_msrMap.renderQuantity(rec, "QUANTITY", "PART_ID", "SPEC_ID", "MATL_ID", "DUCT_ID", "NODE_ID", stat.getQuantity());
        //Quantity Value
        String key = getStatisticsKey(pyroStat);
        
        // special case for steady state, line and 2dAs3d statistics
        if (statName.equals("STEADY STATE") || StatisticsUtil.isLineStatistic(pyroStat) || StatisticsUtil.is2dAs3dStatistic(pyroStat)) {
            // Area-for-volume and line statistics translate the statistic string through
            // StatisticMap before storing it; a steady-state code that is neither of these stores
            // no statistic value, and its key from getStatisticsKey is empty.
            if (StatisticsUtil.is2dAs3dStatistic(pyroStat)) {
               String fdsStr = StatisticMap.getAreaForVolume(statName);
               rec.setValue(key, fdsStr);
            } else if (StatisticsUtil.isLineStatistic(pyroStat)){
                String fdsStr = StatisticMap.getFDSTemporalForLineVal(statName);
                rec.setValue(key, fdsStr);
            }
            
            
        } else {
            // Ordinary spatial or temporal codes store the string from getFDSStat unchanged, under
            // SPATIAL_STATISTIC or TEMPORAL_STATISTIC.
            rec.setValue(key, statName);
        }
        
        //Get The Geometry
        IGeom geom = stat.getGeom().flatten().getLocalGeom();
        AABox box = geom.getBoundingBox(new AABox());
        if (geom instanceof StatGeom.LinearArrayGeom) {
            //Use XB,POINTS As Per Stat Algorithm
            StatGeom.LinearArrayGeom linGeom = (StatGeom.LinearArrayGeom)geom;
            renderXB(rec, "XB", box.getMin(), box.getMax());
            // A linear array is written as the XB box that spans it plus its point count, e.g. a
            // box from (0,0,0) to (0,0,2) with 5 points.
            rec.setValue("POINTS", linGeom.d_numPoints);
        }
        else {
            //Easy, Use AABox
            if (box.getMin().equals(box.getMax())) {
                // A box whose min and max coincide is a single point, so it is written as XYZ at
                // the box centre in length units; any other box is written as XB.
                Point3d center = box.getCenter();
                renderLoc(rec, "XYZ", new UnitPoint3D(center, Geometry.LU));
            }
            else {
                renderXB(rec, "XB", box.getMin(), box.getMax());
            }
        }
        
        //Handle Any Custom FDS Properties
        renderCustomFDSProps(rec, stat);
        
        return rec;
    }
    
    private boolean renderGasStat(IFDSRecordRenderer props, GasMsrStat stat) {
        // Stays false when the statistic lists no codes, in which case no record is rendered.
        boolean rendered = false;
        //Render Statistic
        for (Long statType : stat.getStats()) {
            //Get The FDS String
            String fdsStat = getFDSStat(statType);
            // The base ID is the statistic name plus the output string, e.g. name T1 and string S
            // give T1_S.
            String id = stat.getName() + "_" + fdsStat;
            FDSRenderRecord rec = newStatRecord(id, stat, fdsStat, statType);
            props.render(rec, stat);
            rendered = true;
        }
        return rendered;
    }

    private boolean renderSolidStat(IFDSRecordRenderer props, SolidMsrStat stat) {
        //If No Surfaces Then Just Render With No Surf_ID
        if (stat.getSurfaces().size() == 0) {
            // With no surfaces, one pass runs with a null surface, so its records carry no SURF_ID
            // and their IDs have no surface part.
            return renderSolidStat(props, null, stat);
        }
        
        //Render Statistic
        boolean rendered = false;
        for (Surface surf : stat.getSurfaces()) {
            // Results are ORed, so this returns true if any surface produced a record.
            rendered |= renderSolidStat(props, surf, stat);
        }
        return rendered;
    }
    
    private boolean renderSolidStat(IFDSRecordRenderer props, Surface surf, SolidMsrStat stat) {
        //Add Each Statistic
        boolean rendered = false;
        for (Long statType : stat.getStats()) {
            //Create The Name, The Stat Name
            String fdsStat = getFDSStat(statType);
            // The ID is the name, then the surface name if present, then the statistic string: T1,
            // WALL and S give T1_WALL_S, or T1_S without a surface.
            String id = stat.getName();
            if (surf != null) {
                id += "_" + surf.getName();
            }
            id += "_" + fdsStat;
            FDSRenderRecord rec = newStatRecord(id, stat, fdsStat, statType);
            //Add Surface
            if (surf != null) {
                // The surface name is also written as SURF_ID, tying each record to that one
                // surface.
                rec.setValue("SURF_ID", surf.getName());
            }
            //Render
            props.render(rec, stat);
            rendered = true;
        }
        return rendered;
    }
    
    /**
     * Looks up the code's output string in the spatial or temporal table chosen by
     * getStatisticsKey; the steady-state code maps to the literal STEADY STATE, which
     * newStatRecord tests for, and any other code yields an empty string.
     */
    private static String getFDSStat(long pyroStat) {
        //Check Spatial
        String key = getStatisticsKey(pyroStat);
        if (key.equals("SPATIAL_STATISTIC")) {
            return StatisticMap.getFDSVal_spatial(pyroStat);
        }
        else if (key.equals("TEMPORAL_STATISTIC")) {
            return StatisticMap.getFDSVal_temporal(pyroStat);
        } 
        //Steady State Flag
        else if (pyroStat == 33554432L){
            return "STEADY STATE";
        } else {
            return "";
        }
  
    }
    
    /**
     * Classifies a code by exact equality against two fixed lists and returns the keyword under
     * which newStatRecord stores the value; a code found in neither list falls through to the last
     * branch.
     */
    private static String getStatisticsKey(long statType) {
        // If statistic is spatial type
          if (statType == 65536L
                  || statType == 131072L
                  || statType == 262144L
                  || statType == 524288L
                  || statType == 1048576L
                  || statType == 2097152L
                  || statType == 67108864L
                  || statType == 4194304L
                  || statType == 8388608L
                  || statType == 68719476736L
                  || statType == 137438953472L
                  || statType == 274877906944L
                  || statType == 549755813888L
                  || statType == 1099511627776L
                  || statType == 2199023255552L
                  || statType == 1125899906842624L) {
              return "SPATIAL_STATISTIC"; 
          }
          // If statistic is temporal type
          else if (statType == 2147483648L
                  || statType == 4294967296L
                  || statType == 8589934592L
                  || statType == 16777216L
                  || statType == 17179869184L
                  || statType == 34359738368L
                  || statType == 134217728L
                  || statType == 268435456L
                  || statType == 536870912L
                  || statType == 4398046511104L
                  || statType == 8796093022208L
                  || statType == 17592186044416L
                  || statType == 35184372088832L
                  || statType == 70368744177664L
                  || statType == 140737488355328L
                  || statType == 1073741824L
                  || statType == 562949953421312L
                  || statType == 281474976710656L){
              return "TEMPORAL_STATISTIC";
          }
        
        //Neither Spatial Nor Temporal
        else {
            // Only the steady-state code is expected here; with assertions disabled, any unlisted
            // code also returns an empty key.
            assert statType == 33554432L;
            return "";
        }
    }
    
    
}
