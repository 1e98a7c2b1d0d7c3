package melvotra.util;

/** Numeric helpers. */
public final class theMath {
	private theMath() {}

	/**
	 * The real roots of a*x^3 + b*x^2 + c*x + d = 0 in ascending order (a repeated root once).
	 * Falls back to the quadratic or linear equation when the leading coefficients are zero.
	 */
	public static double[] solveCubic(double a, double b, double c, double d) {
		if (a == 0) {
			if (b == 0) {
				return c == 0 ? new double[0] : new double[] {-d / c};
			}
			double disc = c * c - 4 * b * d;
			if (disc < 0) return new double[0];
			if (disc == 0) return new double[] {-c / (2 * b)};
			// numerically stable form
			double q = -0.5 * (c + Math.copySign(Math.sqrt(disc), c));
			double r1 = q / b, r2 = d / q;
			return r1 < r2 ? new double[] {r1, r2} : new double[] {r2, r1};
		}
		// depressed cubic t^3 + p*t + q = 0 with x = t - B/3
		double B = b / a, C = c / a, D = d / a;
		double p = C - B * B / 3;
		double q = 2 * B * B * B / 27 - B * C / 3 + D;
		double shift = -B / 3;
		double disc = q * q / 4 + p * p * p / 27;
		if (Math.abs(disc) < 1e-14 * Math.max(1, Math.abs(q * q))) {
			if (Math.abs(p) < 1e-14) return new double[] {shift};
			double u = Math.cbrt(-q / 2);
			double r1 = 2 * u + shift, r2 = -u + shift;
			return r1 < r2 ? new double[] {r1, r2} : new double[] {r2, r1};
		} else if (disc > 0) {
			double s = Math.sqrt(disc);
			return new double[] {Math.cbrt(-q / 2 + s) + Math.cbrt(-q / 2 - s) + shift};
		} else {
			double r = 2 * Math.sqrt(-p / 3);
			double phi = Math.acos(Math.max(-1, Math.min(1, 3 * q / (p * r))));
			double[] roots = new double[3];
			for (int k = 0; k < 3; k++) {
				roots[k] = r * Math.cos((phi - 2 * Math.PI * k) / 3) + shift;
			}
			java.util.Arrays.sort(roots);
			return roots;
		}
	}
}
