package generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathExtTest
{
	private static final int ONE = 65536;
	private static final int PI = 205887;

	@Test
	public void fixedPoint()
	{
		assertEquals(3 * ONE, MathExt.mulF(ONE + ONE / 2, 2 * ONE));
		assertEquals(40000 * ONE, MathExt.mulF(200 * ONE, 200 * ONE)); // the product needs long
		assertEquals(ONE / 2, MathExt.divF(5, 10));
		assertEquals(-ONE / 4, MathExt.divF(-ONE, 4 * ONE));
		assertEquals(3 * ONE, MathExt.sqrtF(9 * ONE));
		assertEquals(5 << 8, MathExt.sqrtF(3 * 3 + 4 * 4)); // pixel callers shift by 8
	}

	@Test
	public void angles()
	{
		assertEquals(ONE, MathExt.sinF(PI / 2), 1);
		assertEquals(-ONE, MathExt.cosF(PI + 2 * (2 * PI)), 1);
		assertEquals(0, MathExt.sinF(-PI), 1);
		assertEquals(PI, MathExt.normaliseAngleRadiansF(-PI));
		assertEquals(-PI + 10, MathExt.normaliseAngleRadiansF(PI + 10));
		assertEquals(PI / 4, MathExt.normaliseAngleRadiansF(PI / 4 + 4 * PI));
		assertEquals(3 * PI / 4, MathExt.atan2F(ONE, -ONE), 1);
		assertEquals(PI / 2, MathExt.getVectorYawRadF(ONE, 0, 0), 1); // 0 along +Z
	}

	@Test
	public void lineNormalAndClassify()
	{
		// Vertex order of calculateObjectCollisonBB: (minX,maxZ), (maxX,maxZ), (maxX,minZ), (minX,minZ).
		final int[][] box = { { 0, 0, ONE }, { ONE, 0, ONE }, { ONE, 0, 0 }, { 0, 0, 0 } };
		final int[] normal = new int[2];
		MathExt.getLineNormal2DCW(new int[] { ONE, 0 }, normal); // forward edge 0 -> 1 runs along +X
		assertEquals(0, normal[0]);
		assertEquals(ONE, normal[1]); // points out of the box, to +Z
		final int[] point = { ONE, ONE };
		final int[][] above = { { 0, 0, 2 * ONE }, { 5 * ONE, 0, 3 * ONE } };
		final int[][] across = { { 0, 0, 2 * ONE }, { 0, 0, ONE / 2 } };
		assertEquals(1, MathExt.classifyPointsWRTLine(above, normal, point));
		assertEquals(0, MathExt.classifyPointsWRTLine(across, normal, point));
		assertEquals(-1, MathExt.classifyPointsWRTLine(box, normal, new int[] { ONE, 2 * ONE }));
		// isPointWithin passes the backward edge v0 - v1 and the point v1.
		final int[] dir = { -ONE, 0 };
		assertEquals(1, MathExt.classifyPointWRTLine(ONE / 2, 2 * ONE, dir, point));
		assertEquals(0, MathExt.classifyPointWRTLine(ONE / 2, ONE / 2, dir, point));
	}
}
