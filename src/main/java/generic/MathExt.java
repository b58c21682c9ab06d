package generic;

/**
 * 16.16 fixed point maths (65536 = 1.0). Angles are 16.16 radians unless a name says degrees.
 */
public final class MathExt
{
	private static final int PI_F = 205887;
	private static final int TWO_PI_F = 2 * PI_F;

	public static int mulF(int a, int b)
	{
		return (int)(((long)a * b) >> 16);
	}

	/** b == 0 throws ArithmeticException. */
	public static int divF(int a, int b)
	{
		return (int)(((long)a << 16) / b);
	}

	/** mulF(a, b) << 1, for the 2xy terms of a quaternion matrix. */
	public static int mulLSL1F(int a, int b)
	{
		return (int)(((long)a * b) >> 15);
	}

	/** sqrtF(v) = 256 * sqrt(v), so sqrtF(dx*dx+dy*dy) >> 8 is a plain length. */
	public static int sqrtF(int xF)
	{
		return (int)Math.sqrt((double)xF * 65536);
	}

	/** min + (max - min) * factor; min may be above max. */
	public static int minMaxFactorF(int minF, int maxF, int factorF)
	{
		return minF + mulF(maxF - minF, factorF);
	}

	public static int sinF(int radF)
	{
		return (int)Math.round(Math.sin(radF / 65536.0) * 65536);
	}

	public static int cosF(int radF)
	{
		return (int)Math.round(Math.cos(radF / 65536.0) * 65536);
	}

	/** Wraps into (-pi, pi]. */
	public static int normaliseAngleRadiansF(int radF)
	{
		radF %= TWO_PI_F;
		if (radF > PI_F)
		{
			radF -= TWO_PI_F;
		}
		else if (radF <= -PI_F)
		{
			radF += TWO_PI_F;
		}
		return radF;
	}

	public static int degreesToRadiansF(int degF)
	{
		return (int)Math.round(Math.toRadians(degF));
	}

	public static int radiansToDegreesF(int radF)
	{
		return (int)Math.round(Math.toDegrees(radF));
	}

	public static int atan2F(int yF, int xF)
	{
		return (int)Math.round(Math.atan2(yF, xF) * 65536);
	}

	/** 0 along +Z: atan2(x, z). y is not used. */
	public static int getVectorYawRadF(int xF, int yF, int zF)
	{
		return atan2F(xF, zF);
	}

	public static int getVectorPitchRadF(int xF, int yF, int zF)
	{
		return (int)Math.round(Math.atan2(yF, Math.hypot(xF, zF)) * 65536);
	}

	/** t*t*(3-2t) with t = (x-e0)/(e1-e0) clamped to [0, 1]. */
	public static int smoothstepF(int e0, int e1, int x)
	{
		int t = divF(x - e0, e1 - e0);
		t = t < 0 ? 0 : (t > 65536 ? 65536 : t);
		return mulF(mulF(t, t), 3 * 65536 - 2 * t);
	}

	public static int dot3F(int[] a, int[] b)
	{
		return mulF(a[0], b[0]) + mulF(a[1], b[1]) + mulF(a[2], b[2]);
	}

	public static void cross3F(int[] a, int[] b, int[] out)
	{
		final int x = mulF(a[1], b[2]) - mulF(a[2], b[1]);
		final int y = mulF(a[2], b[0]) - mulF(a[0], b[2]);
		final int z = mulF(a[0], b[1]) - mulF(a[1], b[0]);
		out[0] = x;
		out[1] = y;
		out[2] = z;
	}

	public static int mag2SqrF(int dxF, int dzF)
	{
		return mulF(dxF, dxF) + mulF(dzF, dzF);
	}

	/** sqrtF(mag2SqrF(dx, dz)), computed without the int overflow of the square. */
	public static int mag2F(int dxF, int dzF)
	{
		return (int)Math.hypot(dxF, dzF);
	}

	public static int mag3SqrF(int[] v)
	{
		return mulF(v[0], v[0]) + mulF(v[1], v[1]) + mulF(v[2], v[2]);
	}

	public static int mag4SqrF(int[] q)
	{
		return mulF(q[0], q[0]) + mulF(q[1], q[1]) + mulF(q[2], q[2]) + mulF(q[3], q[3]);
	}

	/** Unit length in place; a zero vector is left alone. */
	public static void normalise3(int[] v)
	{
		normalise(v, 3);
	}

	public static void normalise2(int[] v)
	{
		normalise(v, 2);
	}

	private static void normalise(int[] v, int n)
	{
		double sum = 0;
		for (int i = 0; i < n; i++)
		{
			sum += (double)v[i] * v[i];
		}
		final int len = (int)Math.sqrt(sum);
		if (len == 0)
		{
			return;
		}
		for (int i = 0; i < n; i++)
		{
			v[i] = divF(v[i], len);
		}
	}

	/** out = {-in[1], in[0]} in (x, z): turns the forward edges of a polygon outward. */
	public static void getLineNormal2DCW(int[] in, int[] out)
	{
		final int x = -in[1];
		out[1] = in[0];
		out[0] = x;
	}

	/**
	 * verts are 3-D ({x, y, z}); normal2 and point2 are {x, z}. Returns 1 if every vertex lies on
	 * the side the normal points to (outside), 0 if they lie on both sides, -1 if all are inside.
	 */
	public static int classifyPointsWRTLine(int[][] verts, int[] normal2, int[] point2)
	{
		int outside = 0;
		for (int k = 0; k < verts.length; k++)
		{
			if (side(verts[k][0], verts[k][2], normal2[0], normal2[1], point2) > 0)
			{
				outside++;
			}
		}
		return outside == verts.length ? 1 : (outside == 0 ? -1 : 0);
	}

	/** dir2 is the line's direction (not its normal). Returns 1 if the point is outside, else 0. */
	public static int classifyPointWRTLine(int x, int z, int[] dir2, int[] point2)
	{
		return side(x, z, -dir2[1], dir2[0], point2) < 0 ? 1 : 0;
	}

	/** dot((x, z) - point2, (nx, nz)) in long. */
	private static long side(int x, int z, int nx, int nz, int[] point2)
	{
		return ((long)x - point2[0]) * nx + ((long)z - point2[1]) * nz;
	}

	public static short int16_16ToShort2_14(int v)
	{
		return (short)(v >> 2);
	}
}
