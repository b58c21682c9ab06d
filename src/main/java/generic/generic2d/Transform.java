/*
 * Holds a 4x4 matrix of 16.16 fixed-point ints, where 65536 is 1.0. The matrix is stored
 * row-major, with the translation in the last column, and transforms are composed onto it by
 * post-multiplying, so each newly added step acts on a column vector before the earlier ones. The
 * translation, scale and rotation methods either edit columns directly or build a factor and fold
 * it in through postMultiply_34. transformx then applies the result to a vector, choosing a path
 * by its w. Products are widened to long and shifted right 16 to return to 16.16. The scratch
 * arrays and scratch Transform are static, so every instance shares them and each call overwrites
 * them.
 */
package generic.generic2d;

import generic.MathExt;

public final class Transform
{
	/**
	 * Identity in 16.16 form, with 65536 on the diagonal, copied by setIdentity.
	 */
	private static final int[] g_identity					= { 65536,		0,		0,		0,
																0,		65536,		0,		0,
																0,		0,		65536,		0,
																0,		0,	0,		65536	};

	/**
	 * Scratch vectors shared by all instances; postTranslatex and postRotateQuatx overwrite them
	 * on every call.
	 */
	private static final int[] g_temp_vec4_0				= new int[4];
	private static final int[] g_temp_vec4_1				= new int[4];
	/**
	 * Scratch matrix shared by all instances; both postRotateQuatx and invert3x3 overwrite it.
	 */
	private static final Transform g_temp_trans 			= new Transform();	

	/**
	 * Row-major: element (r,c) is at 4*r+c, so the translation sits at indices 3, 7 and 11.
	 */
	private final int[] m_matrix							= new int[16];

	//Constructors
	public Transform( )
	{
		setIdentity( );
	}
	/**
	 * The field initializer allocates m_matrix before this body runs, so set has a destination.
	 */
	public Transform( final Transform rhs )
	{
		set( rhs );
	}

	//Basic operations
	public void setIdentity( )
	{
		System.arraycopy( g_identity, 0, m_matrix, 0, 16 );
	}
	public void set( final Transform t )
	{
		System.arraycopy( t.m_matrix, 0, m_matrix, 0, 16 );
	}
	/**
	 * Copies the first 16 ints of t; a shorter array makes System.arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public void setx( final int[] t )
	{
		System.arraycopy( t, 0, m_matrix, 0, 16 );
	}

	protected void getx( final int[] dest )
	{
		System.arraycopy( m_matrix, 0, dest, 0, 16 );
	}

	//General transformations
	public void postTranslatex( final int tx, final int ty, final int tz )
	{
		final int[] trans = g_temp_vec4_0;
		trans[0] = tx;
		trans[1] = ty;
		trans[2] = tz;

		final int[] temp = g_temp_vec4_1;
		final int[] mat = m_matrix;

		// Multiplying by a pure translation T changes only column 3: each row's translation grows
		// by that row's first three entries dotted with (tx,ty,tz). Row 3 is included.
		System.arraycopy( mat, 0, temp, 0, 3 );
		mat[3] += MathExt.dot3F(temp, trans);

		System.arraycopy( mat, 4, temp, 0, 3 );
		mat[7] += MathExt.dot3F(temp, trans);

		System.arraycopy( mat, 8, temp, 0, 3 );
		mat[11] += MathExt.dot3F(temp, trans);

		System.arraycopy( mat, 12, temp, 0, 3 );
		mat[15] += MathExt.dot3F(temp, trans);
	}

	/**
	 * Equals this * diag(sx,sy,sz,1): columns 0, 1 and 2 are scaled and the translation column is
	 * untouched, so the scale acts before any existing translation.
	 */
	public void postScalex( final int sx, final int sy, final int sz )
	{
		final int[] mat = m_matrix;

		mat[0]  = MathExt.mulF(mat[0], sx);
		mat[1]  = MathExt.mulF(mat[1], sy);
		mat[2]  = MathExt.mulF(mat[2], sz);

		mat[4]  = MathExt.mulF(mat[4], sx);
		mat[5]  = MathExt.mulF(mat[5], sy);
		mat[6]  = MathExt.mulF(mat[6], sz);

		mat[8]  = MathExt.mulF(mat[8], sx);
		mat[9]  = MathExt.mulF(mat[9], sy);
		mat[10] = MathExt.mulF(mat[10], sz);

		mat[12] = MathExt.mulF(mat[12], sx);
		mat[13] = MathExt.mulF(mat[13], sy);
		mat[14] = MathExt.mulF(mat[14], sz);
	}

	/**
	 * Post-multiplies 'this' matrix by a matrix that rotates 'degrees' around the axis ('ax', 'ay', 'az').
	 */
	public void postRotatex( final int degrees, final int ax, final int ay, final int az )
	{
		// Zero degrees is the identity rotation, so the conversion and normalization are skipped.
		if( degrees != 0 )
		{
			//Calculate the angle
			final int angle = MathExt.degreesToRadiansF(degrees);
			
			// A rotation by angle θ about an axis is the quaternion (sin(θ/2)·axis, cos(θ/2)),
			// hence the halved angle.
			final int sin = MathExt.sinF(angle >> 1);
			final int cos = MathExt.cosF(angle >> 1);

			postRotateQuatx( MathExt.mulF(sin, ax), MathExt.mulF(sin, ay), MathExt.mulF(sin, az), cos );
		}
	}

	public void postRotateQuatx( final int qx, final int qy, final int qz, final int qw )
	{
		// Make sure the input quaternion is normalized
		final int[] q = g_temp_vec4_0;
		// The components are stored, then rescaled by 1/sqrt(x²+y²+z²+w²) so that the matrix built
		// below is a pure rotation even if the axis or input was not unit length.
		q[0] = qx;
		q[1] = qy;
		q[2] = qz;
		q[3] = qw;

		{
			Transform temp = g_temp_trans;

			// Resetting to identity leaves the translation at zero and row 3 as 0,0,0,1; only the
			// upper 3x3 is filled below, which is what postMultiply_34 expects.
			temp.setIdentity( );

			final int norm = MathExt.sqrtF( MathExt.mag4SqrF( q ) );
			final int normInv = MathExt.divF( 65536, norm );
			
			q[0] = MathExt.mulF( qx, normInv );
			q[1] = MathExt.mulF( qy, normInv );
			q[2] = MathExt.mulF( qz, normInv );
			q[3] = MathExt.mulF( qw, normInv );

			// Build the rotation matrix from the quaternion
			{
				// These products feed the usual unit-quaternion rotation matrix, in which each
				// pairwise product appears doubled.
				final int xx = MathExt.mulLSL1F( q[0], q[0] );
				final int xy = MathExt.mulLSL1F( q[0], q[1] );
				final int xz = MathExt.mulLSL1F( q[0], q[2] );
				final int xw = MathExt.mulLSL1F( q[0], q[3] );
				final int yy = MathExt.mulLSL1F( q[1], q[1] );
				final int yz = MathExt.mulLSL1F( q[1], q[2] );
				final int yw = MathExt.mulLSL1F( q[1], q[3] );
				final int zz = MathExt.mulLSL1F( q[2], q[2] );
				final int zw = MathExt.mulLSL1F( q[2], q[3] );
				final int[] mat = temp.m_matrix;
				
				// Example: 90° about z gives q = (0,0,46341,46341), so zz and zw are about 65536,
				// giving mat[0]=0, mat[1]=-65536, mat[4]=65536, mat[5]=0, the expected 90°
				// rotation.
				mat[0] = (65536 - (yy + zz));
				mat[1] = (xy - zw);
				mat[2] = (xz + yw);

				mat[4] = (xy + zw);
				mat[5] = (65536 - (xx + zz));
				mat[6] = (yz - xw);

				mat[8] = (xz - yw);
				mat[9] = (yz + xw);
				mat[10]= (65536 - (xx + yy));
			}
			
			// Post multiply
			postMultiply_34( temp );		
		}
	}

	/**
	 * Transforms the 4 element array 'vector' in place by the matrix 'a', using its own 'w' component.
	 */
	private static final void __transformx4( final int[] a, final int[] vector )
	{
		// Row i of a dotted with the vector, accumulated in long so 16.16 products cannot overflow
		// int before the >>16 rescale; every input component is read before any output is written.
		long v0 = vector[0];
		long v1 = vector[1];
		long v2 = vector[2];
		long v3 = vector[3];

		long a0 = a[0];
		long a1 = a[1];
		long a2 = a[2];
		long a3 = a[3];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = a3 * v3;
		a0 += a1;
		vector[0] = (int) (a0 >> 16);

		a0 = a[4];
		a1 = a[5];
		a2 = a[6];
		a3 = a[7];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = a3 * v3;
		a0 += a1;
		vector[1] = (int) (a0 >> 16);

		a0 = a[8];
		a1 = a[9];
		a2 = a[10];
		a3 = a[11];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = a3 * v3;
		a0 += a1;
		vector[2] = (int) (a0 >> 16);

		a0 = a[12];
		a1 = a[13];
		a2 = a[14];
		a3 = a[15];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = a3 * v3;
		a0 += a1;
		vector[3] = (int) (a0 >> 16);
	}


	/**
	 * Transforms the 4 element array 'vector' in place by the matrix 'a', treating its 'w' component as 0.
	 * This is specifically used with normal vectors...
	 */
	private static final void __transformxNormal( final int[] a, final int[] vector )
	{
		long v0 = vector[0];
		long v1 = vector[1];
		long v2 = vector[2];
		
		long a0 = a[0];
		long a1 = a[1];
		long a2 = a[2];
		long a3 = a[3];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		// Multiplying a3 by zero drops the translation column, so a normal is only rotated and
		// scaled.
		a1 = 0;
		a1 *= a3;
		a0 += a1;
		vector[0] = (int) (a0 >> 16);

		a0 = a[4];
		a1 = a[5];
		a2 = a[6];
		a3 = a[7];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = 0;
		a1 *= a3;
		a0 += a1;
		vector[1] = (int) (a0 >> 16);

		a0 = a[8];
		a1 = a[9];
		a2 = a[10];
		a3 = a[11];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = 0;
		a1 *= a3;
		a0 += a1;
		vector[2] = (int) (a0 >> 16);

		a0 = a[12];
		a1 = a[13];
		a2 = a[14];
		a3 = a[15];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = 0;
		a1 *= a3;
		a0 += a1;
		vector[3] = (int) (a0 >> 16);
	}
	/**
	 * Transforms the 4 element array 'vector' in place by the matrix 'a', treating its 'w' component as '1.0'.
	 * This is specifically used with position vectors...
	 */
	private static final void __transformxPosition( final int[] a, final int[] vector )
	{
		long v0 = vector[0];
		long v1 = vector[1];
		long v2 = vector[2];
		
		long a0 = a[0];
		long a1 = a[1];
		long a2 = a[2];
		long a3 = a[3];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		// With w = 1.0, the term 65536*a3 >> 16 adds exactly a3, the row's translation.
		a1 = 65536L;
		a1 *= a3;
		a0 += a1;
		vector[0] = (int) (a0 >> 16);

		a0 = a[4];
		a1 = a[5];
		a2 = a[6];
		a3 = a[7];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = 65536L;
		a1 *= a3;
		a0 += a1;
		vector[1] = (int) (a0 >> 16);

		a0 = a[8];
		a1 = a[9];
		a2 = a[10];
		a3 = a[11];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = 65536L;
		a1 *= a3;
		a0 += a1;
		vector[2] = (int) (a0 >> 16);

		a0 = a[12];
		a1 = a[13];
		a2 = a[14];
		a3 = a[15];
		
		a0 *= v0;
		a1 *= v1;
		a0 += a1;
		a1 = a2 * v2;
		a0 += a1;
		a1 = 65536L;
		a1 *= a3;
		a0 += a1;
		vector[3] = (int) (a0 >> 16);
	}
	public void transformx( final int[] vector )
	{
		final int[] a = m_matrix;
		final int v3 = vector[3];

		// Exact w values of 0 and 1.0 take paths with w fixed; the result matches the general path
		// for those values.
		if( v3 == 0 )
		{
			__transformxNormal( a, vector );
		}
		else if( v3 == 65536 )
		{
			__transformxPosition( a, vector );
		}
		else
		{
			//Apply generic transform
			__transformx4( a, vector );
		}
	}

	//Advanced transformations
	/**
	 * Multiplies 'this' matrix by the given one, and returns it result in 'this', i.e, this_transform = this_transform * trans
	 */
	public void postMultiply( final Transform trans )
	{
		//Values of 'trans'
		final int[] b = trans.m_matrix;

		// All of trans is copied into locals before any write, so passing this as trans still
		// multiplies by the original values.
		long b00 = b[0];
		long b01 = b[1];
		long b02 = b[2];
		long b03 = b[3];

		long b10 = b[4];
		long b11 = b[5];
		long b12 = b[6];
		long b13 = b[7];

		long b20 = b[8];
		long b21 = b[9];
		long b22 = b[10];
		long b23 = b[11];

		long b30 = b[12];
		long b31 = b[13];
		long b32 = b[14];
		long b33 = b[15];

		//Values of 'this'
		final int[] a = m_matrix;

		// Each row of this is cached before being overwritten in place; rows are independent in
		// this * trans, so no other row is disturbed.
		long a0 = a[0];
		long a1 = a[1];
		long a2 = a[2];
		long a3 = a[3];

		a[0] = (int) ((a0 * b00 + a1 * b10 + a2 * b20 + a3 * b30) >> 16);
		a[1] = (int) ((a0 * b01 + a1 * b11 + a2 * b21 + a3 * b31) >> 16);
		a[2] = (int) ((a0 * b02 + a1 * b12 + a2 * b22 + a3 * b32) >> 16);
		a[3] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + a3 * b33) >> 16);

		a0 = a[4];
		a1 = a[5];
		a2 = a[6];
		a3 = a[7];

		a[4] = (int) ((a0 * b00 + a1 * b10 + a2 * b20 + a3 * b30) >> 16);
		a[5] = (int) ((a0 * b01 + a1 * b11 + a2 * b21 + a3 * b31) >> 16);
		a[6] = (int) ((a0 * b02 + a1 * b12 + a2 * b22 + a3 * b32) >> 16);
		a[7] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + a3 * b33) >> 16);

		a0 = a[8];
		a1 = a[9];
		a2 = a[10];
		a3 = a[11];

		a[8] = (int) ((a0 * b00 + a1 * b10 + a2 * b20 + a3 * b30) >> 16);
		a[9] = (int) ((a0 * b01 + a1 * b11 + a2 * b21 + a3 * b31) >> 16);
		a[10] = (int) ((a0 * b02 + a1 * b12 + a2 * b22 + a3 * b32) >> 16);
		a[11] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + a3 * b33) >> 16);

		a0 = a[12];
		a1 = a[13];
		a2 = a[14];
		a3 = a[15];

		a[12] = (int) ((a0 * b00 + a1 * b10 + a2 * b20 + a3 * b30) >> 16);
		a[13] = (int) ((a0 * b01 + a1 * b11 + a2 * b21 + a3 * b31) >> 16);
		a[14] = (int) ((a0 * b02 + a1 * b12 + a2 * b22 + a3 * b32) >> 16);
		a[15] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + a3 * b33) >> 16);
	}

	/**
	 * Like postMultiply, but it treats trans's row 3 as 0,0,0,1 and updates only rows 0 to 2 of
	 * this, leaving row 3 as it was.
	 */
	public void postMultiply_34( final Transform trans )
	{
		//Values of 'trans'
		final int[] b = trans.m_matrix;

		long b00 = b[0];
		long b01 = b[1];
		long b02 = b[2];
		long b03 = b[3];

		long b10 = b[4];
		long b11 = b[5];
		long b12 = b[6];
		long b13 = b[7];

		long b20 = b[8];
		long b21 = b[9];
		long b22 = b[10];
		long b23 = b[11];

		//Values of 'this'
		final int[] a = m_matrix;

		long a0 = a[0];
		long a1 = a[1];
		long a2 = a[2];
		long a3 = a[3];

		a[0] = (int) ((a0 * b00 + a1 * b10 + a2 * b20) >> 16);
		a[1] = (int) ((a0 * b01 + a1 * b11 + a2 * b21) >> 16);
		a[2] = (int) ((a0 * b02 + a1 * b12 + a2 * b22) >> 16);
		// The implied trans[15] of 1.0 keeps this row's own translation: 65536L*a3 >> 16 is a3,
		// and the rotated translation of trans is added to it.
		a[3] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + 65536L * a3) >> 16);

		a0 = a[4];
		a1 = a[5];
		a2 = a[6];
		a3 = a[7];

		a[4] = (int) ((a0 * b00 + a1 * b10 + a2 * b20) >> 16);
		a[5] = (int) ((a0 * b01 + a1 * b11 + a2 * b21) >> 16);
		a[6] = (int) ((a0 * b02 + a1 * b12 + a2 * b22) >> 16);
		a[7] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + 65536L * a3) >> 16);

		a0 = a[8];
		a1 = a[9];
		a2 = a[10];
		a3 = a[11];

		a[8] = (int) ((a0 * b00 + a1 * b10 + a2 * b20) >> 16);
		a[9] = (int) ((a0 * b01 + a1 * b11 + a2 * b21) >> 16);
		a[10] = (int) ((a0 * b02 + a1 * b12 + a2 * b22) >> 16);
		a[11] = (int) ((a0 * b03 + a1 * b13 + a2 * b23 + 65536L * a3) >> 16);
	}

	public void invert( )
	{
		//Save the position
		final int[] matrix = m_matrix;
		// For an affine M = T(t)·R, the inverse is R⁻¹·T(-t): the 3x3 part is inverted with the
		// translation zeroed, then post-translating by -t yields R⁻¹(x - t).
		final int translateX = -matrix[3];
		final int translateY = -matrix[7];
		final int translateZ = -matrix[11];

		matrix[3] = 0;
		matrix[7] = 0;
		matrix[11] = 0;
		matrix[15] = 65536;

		// Inverts the 3x3 part in place; this uses g_temp_trans as a copy of the source.
		invert3x3( );

		//Restore position
		postTranslatex( translateX, translateY, translateZ );
	}

	private void invert3x3( )
	{
		final int[] src = g_temp_trans.m_matrix;
		final int[] dest = m_matrix;

		final int det = det3x3( );
		final int invDet = MathExt.divF( 65536, det );
		
		// dest is overwritten entry by entry while cofactors still need the old values, so they
		// are read from this copy.
		System.arraycopy(dest, 0, src, 0, 16);

		// Each entry is the adjugate (the transposed cofactor) times 1/det. For example, dest[1]
		// is cofactor (1,0), m02·m21 − m01·m22.
		dest[0]  = MathExt.mulF(invDet,  mul(1,1,2,2, src)-mul(1,2,2,1, src));
		dest[1]  = MathExt.mulF(invDet,  mul(0,2,2,1, src)-mul(0,1,2,2, src));
		dest[2]  = MathExt.mulF(invDet,  mul(0,1,1,2, src)-mul(0,2,1,1, src));
		dest[4]  = MathExt.mulF(invDet,  mul(1,2,2,0, src)-mul(1,0,2,2, src));
		dest[5]  = MathExt.mulF(invDet,  mul(0,0,2,2, src)-mul(0,2,2,0, src));
		dest[6]  = MathExt.mulF(invDet,  mul(0,2,1,0, src)-mul(0,0,1,2, src));
		dest[8]  = MathExt.mulF(invDet,  mul(1,0,2,1, src)-mul(1,1,2,0, src));
		dest[9]  = MathExt.mulF(invDet,  mul(0,1,2,0, src)-mul(0,0,2,1, src));
		dest[10] = MathExt.mulF(invDet,  mul(0,0,1,1, src)-mul(0,1,1,0, src));
	}

	private int det3x3( )
	{
		final int[] matrix = m_matrix;

		// Cofactor expansion along row 0 of the upper 3x3; the translation column is ignored.
		return MathExt.mulF(matrix[0], mul(1,1,2,2, matrix)-mul(1,2,2,1, matrix))-
				MathExt.mulF(matrix[1], mul(1,0,2,2, matrix)-mul(1,2,2,0, matrix))+
				MathExt.mulF(matrix[2], mul(1,0,2,1, matrix)-mul(1,1,2,0, matrix));
	}

	private static int mul(final int r1, final int c1,final int r2, final int c2, final int[] matrix)
	{
		// Fixed-point product of element (r1,c1) and element (r2,c2), using the row-major index
		// 4*r+c.
		return MathExt.mulF(matrix[4*r1+c1], matrix[4*r2+c2]);
	}
	
	/**
	 * Negates the second and third rows of the matrix, including their
	 * translation components.
	 */
	public void mascotTransposeInvert( )
	{
		// Negating rows 1 and 2 equals left-multiplying by diag(1,-1,-1,1), which flips the y and
		// z of every transformed vector after the existing transform.
		int[] matrix = m_matrix;
		matrix[4]  = -matrix[4];
		matrix[5]  = -matrix[5];
		matrix[6]  = -matrix[6];

		matrix[8]  = -matrix[8];
		matrix[9]  = -matrix[9];
		matrix[10] = -matrix[10];

		matrix[3] = matrix[3];
		matrix[7] = -matrix[7];
		matrix[11] = -matrix[11];
	}
}
