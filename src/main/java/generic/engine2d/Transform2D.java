/*
 * Holds a 3x3 row-major matrix of 16.16 fixed-point ints, with 65536 as 1.0, and applies it to
 * short x,y pairs. The set methods overwrite the whole matrix. The post methods multiply a new
 * factor on the right (this = this * X), so the factor appended last acts on points first.
 * Products are widened to long and shifted right by 16 to stay in 16.16.
 */
package generic.engine2d;

import generic.MathExt;

public final class Transform2D {


	private static final int F1_0 = 65536;
	
	private static final int[] IDENTITY_ELEMENTS = new int[]
	                                    {
									          		F1_0,     0,     0,
									          			0, F1_0,     0,
									          			0,     0, F1_0
									                };
	
	/**
	 * Indices 0-2 are the first row, where index 2 is the x translation; indices 3-5 are the
	 * second row, where index 5 is the y translation.
	 */
	private int[] m_matrix = new int[9];
	
	public Transform2D( )
	{
		setIdentity( );
		return;
	}
	
	public void setIdentity()
	{
		System.arraycopy(IDENTITY_ELEMENTS, 0, m_matrix, 0, 9);

		return;
	}

	public boolean isIdentity()
	{
		System.out.println("not implemented");
		return false;
	}
	
	public void set(Transform2D t)
	{
	 	System.arraycopy(t.m_matrix, 0, m_matrix, 0, 9);
		
		return;
	}
	
	/**
	 * Copies exactly nine entries, so the array must have at least nine.
	 */
	public void setx(int[] matrix)
	{
		System.arraycopy(matrix, 0, m_matrix, 0, 9);

		return;
	}
	
	public void getx(int[] matrix)
	{
	  	System.arraycopy(m_matrix, 0, matrix, 0, 9);
		
	  	return;
	}
	
	public void setTranslatex(int tx, int ty)
	{
		final int[] m = m_matrix;
	
		m[ 0] = F1_0;
		m[ 1] = 0;
		m[ 2] = tx;
		m[ 3] = 0;
		m[ 4] = F1_0;
		m[ 5] = ty;
		m[ 6] = 0;
		m[ 7] = 0;
		m[ 8] = F1_0;
		
		return;
	}
	
	public void postTranslatex(int tx, int ty)
	{
		// this = this * T
		final int[] m = m_matrix;
		
		// Only the translation column changes: from identity with tx = 10<<16, m[2] grows by
		// 10<<16.
		m[ 2] += (int) (((long) m[ 0] * (long) tx + (long) m[ 1] * (long) ty) >> 16);
		m[ 5] += (int) (((long) m[ 3] * (long) tx + (long) m[ 4] * (long) ty) >> 16);
		m[ 8] += (int) (((long) m[ 6] * (long) tx + (long) m[ 7] * (long) ty) >> 16);
		
		return;
	}

	public void setScalex(int sx, int sy)
	{
		final int[] m = m_matrix;
		
		m[ 0] = sx;
		m[ 1] = 0;
		m[ 2] = 0;
		m[ 3] = 0;
		m[ 4] = sy;
		m[ 5] = 0;
		m[ 6] = 0;
		m[ 7] = 0;
		m[ 8] = F1_0;
		
		return;
	}
	
	public void postScalex(int sx, int sy)
	{
		final int[] m = m_matrix;

		// Right-multiplying by diag(sx, sy, 1) scales the first column by sx and the second by sy;
		// translation is left as it is.
		m[ 0] = (int) (((long) m[ 0] * (long) sx) >> 16);
		m[ 1] = (int) (((long) m[ 1] * (long) sy) >> 16);
	
		m[ 3] = (int) (((long) m[ 3] * (long) sx) >> 16);
		m[ 4] = (int) (((long) m[ 4] * (long) sy) >> 16);
	
		m[ 6] = (int) (((long) m[ 6] * (long) sx) >> 16);
		m[ 7] = (int) (((long) m[ 7] * (long) sy) >> 16);
		
		return;
	}
	
	/**
	 * Takes degrees, unlike postRotatex which takes radians, and discards any earlier translation.
	 */
	public void setRotatex(int degrees)
	{
		if( degrees == 0 )
		{
			setIdentity( );
		}
		else
		{
			final int radians = MathExt.degreesToRadiansF( degrees );
			final int sin = MathExt.sinF( radians );
			final int cos = MathExt.cosF( radians );
			
			final int[] m = m_matrix;
			m[ 0] = cos;
			m[ 1] = -sin;
			m[ 2] = 0;
			m[ 3] = sin;
			m[ 4] = cos;
			m[ 5] = 0;
			m[ 6] = 0;
			m[ 7] = 0;
			m[ 8] = F1_0;
		}

		return;
	}
	
	public void postRotatex(int radians)
	{
		// this = this * R, with R = ( cos, -sin; sin, cos )
		if( radians != 0 )
		{
			final int sin = MathExt.sinF( radians );
			final int cos = MathExt.cosF( radians );
			
			final int[] m = m_matrix;
			
			// row0
			long a, b;
			a = m[ 0];
			b = m[ 1];
			// a and b are long so cos*a and sin*b are computed in 64 bits before the shift.
			m[ 0] = (int) ((cos * a + sin * b) >> 16);
			m[ 1] = (int) ((-sin * a + cos * b) >> 16);
			
			a = m[ 3];
			b = m[ 4];
			m[ 3] = (int) ((cos * a + sin * b) >> 16);
			m[ 4] = (int) ((-sin * a + cos * b) >> 16);
			
			a = m[ 6];
			b = m[ 7];
			m[ 6] = (int) ((cos * a + sin * b) >> 16);
			m[ 7] = (int) ((-sin * a + cos * b) >> 16);
		}
		
		return;
	}
	
	public void postMultiply(Transform2D t)
	{
		// this = this * t;
		final int[] m1 = m_matrix;
		final int[] m2 = t.m_matrix;
		
		final long M1_0 = m1[ 0];
		final long M1_1 = m1[ 1];
		final long M1_2 = m1[ 2];
		
		final long M1_3 = m1[ 3];
		final long M1_4 = m1[ 4];
		final long M1_5 = m1[ 5];
		
		final long M1_6 = m1[ 6];
		final long M1_7 = m1[ 7];
		final long M1_8 = m1[ 8];
		
		final int M2_0 = m2[ 0];
		final int M2_1 = m2[ 1];
		final int M2_2 = m2[ 2];
		
		final int M2_3 = m2[ 3];
		final int M2_4 = m2[ 4];
		final int M2_5 = m2[ 5];
		
		final int M2_6 = m2[ 6];
		final int M2_7 = m2[ 7];
		final int M2_8 = m2[ 8];
		
		// Row i of the result is row i of this times each column of t, rescaled by 16 bits; the
		// M1_* values are long so every product is 64-bit.
		m1[ 0] = (int) ((M2_0 * M1_0 + M2_3 * M1_1 + M2_6 * M1_2) >> 16);
		m1[ 1] = (int) ((M2_1 * M1_0 + M2_4 * M1_1 + M2_7 * M1_2) >> 16);
		m1[ 2] = (int) ((M2_2 * M1_0 + M2_5 * M1_1 + M2_8 * M1_2) >> 16);
		
		m1[ 3] = (int) ((M2_0 * M1_3 + M2_3 * M1_4 + M2_6 * M1_5) >> 16);
		m1[ 4] = (int) ((M2_1 * M1_3 + M2_4 * M1_4 + M2_7 * M1_5) >> 16);
		m1[ 5] = (int) ((M2_2 * M1_3 + M2_5 * M1_4 + M2_8 * M1_5) >> 16);
		
		m1[ 6] = (int) ((M2_0 * M1_6 + M2_3 * M1_7 + M2_6 * M1_8) >> 16);
		m1[ 7] = (int) ((M2_1 * M1_6 + M2_4 * M1_7 + M2_7 * M1_8) >> 16);
		m1[ 8] = (int) ((M2_2 * M1_6 + M2_5 * M1_7 + M2_8 * M1_8) >> 16);
		
		return;
	}


	/**
	 * Transforms numPoints x,y pairs in place using only the first two rows. Worked example: from
	 * identity with m[2] = 10<<16 and point (3,4), x = 196608, (x*65536)>>16 = 196608, plus 655360
	 * gives 851968, and shifting by 16 gives 13, so (3,4) becomes (13,4).
	 */
	public void transformx(short[ ] points, int numPoints)
	{
		final int[] m = m_matrix;
		
		final long M0 = m[ 0];
		final long M1 = m[ 1];
		final int	  M2 = m[ 2];
		
		final long M3 = m[ 3];
		final long M4 = m[ 4];
		final int	  M5 = m[ 5];
		
		int x, y;
		int offset = 0;

		for( int i=0; i<numPoints; i++ )
		{
			x = points[ offset + 0 ] << 16;
			y = points[ offset + 1 ] << 16;
	
			// The addition binds before >>, so the translation is added in 16.16 and the sum is
			// shifted once; results outside the short range wrap on the cast.
			points[ offset + 0 ] = (short) ( (int) ( ( x * M0 + y * M1 ) >> 16 ) + M2 >> 16 );
			points[ offset + 1 ] = (short) ( (int) ( ( x * M3 + y * M4 ) >> 16 ) + M5 >> 16 );
			
			offset += 2;
		}
		
		return;
	}
}
