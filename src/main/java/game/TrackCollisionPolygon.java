package game;

import generic.MathExt;

import java.lang.reflect.Array;

/**
 * Vertices are stored as {x, y, z}. The 2D operations use x and z only, so y matters only to
 * calcNormal and calcPlaneD.
 */
class TrackCollisionPolygon {

    public static final int INTERSECTTEST_NO = 0;
    public static final int INTERSECTTEST_PARALLEL = 1;
    public static final int INTERSECTTEST_YES = 2;

    private int[][] m_vertices;

    public TrackCollisionPolygon(int numVertices) {
        int[] dims = new int[2];
        dims[0] = numVertices;
        dims[1] = 3;
        // Builds a rectangular numVertices-by-3 array, the same shape as new int[numVertices][3].
        m_vertices = (int[][]) Array.newInstance(int.class, dims);
    }

    /**
     * Sets y to 0 for vertices given only in the x/z plane.
     */
    public void set(int whichVertex, int xPos, int zPos) {
        set(whichVertex, xPos, 0, zPos);
    }

    public void set(int whichVertex, int xPos, int yPos, int zPos) {
        m_vertices[whichVertex][0] = xPos;
        m_vertices[whichVertex][1] = yPos;
        m_vertices[whichVertex][2] = zPos;
    }

    public void set(int whichVertex, int[] vertex) {
        set(whichVertex, vertex[0], vertex[1], vertex[2]);
    }

    /**
     * Narrowed to byte, so counts above 127 wrap; 200 vertices would read as -56. getEdge2D and
     * sharesEdge2D also index with bytes.
     */
    public byte getVertexCount() {
        return (byte)m_vertices.length;
    }

    public void getVertex3D(int whichVertex, int[] output3DVec) {
        output3DVec[0] = m_vertices[whichVertex][0];
        output3DVec[1] = m_vertices[whichVertex][1];
        output3DVec[2] = m_vertices[whichVertex][2];
    }

    public void getVertex2D(int whichVertex, int[] output2DVec) {
        output2DVec[0] = m_vertices[whichVertex][0];
        output2DVec[1] = m_vertices[whichVertex][2];
    }

    public int getVertexX(int whichVertex) {
        return m_vertices[whichVertex][0];
    }

    public int getVertexY(int whichVertex) {
        return m_vertices[whichVertex][1];
    }

    public int getVertexZ(int whichVertex) {
        return m_vertices[whichVertex][2];
    }

    public int[][] getVertices() {
        return m_vertices;
    }

    /**
     * Edge i runs from vertex i to vertex i+1, and the last edge closes back to vertex 0: with 4
     * vertices edge 3 is v3 to v0. Output is {x0, z0, x1, z1}.
     */
    public void getEdge2D(byte whichEdge, int[] output4DVec) {
        byte startVert = whichEdge;
        byte endVert = (byte)(whichEdge + 1);
        if( endVert >= m_vertices.length ) {
            endVert = 0;
        }
        output4DVec[0] = m_vertices[startVert][0];
        output4DVec[1] = m_vertices[startVert][2];
        output4DVec[2] = m_vertices[endVert][0];
        output4DVec[3] = m_vertices[endVert][2];
    }

    /**
     * Matches an edge in either direction, each coordinate within 9 units (strictly less than 10):
     * vertex (100,200) matches (109,191) but not (110,200).
     */
    public boolean sharesEdge2D(int[] edge2D) {
        for(int verti = 0; verti < m_vertices.length; ++verti) {
            byte nextVert = (byte) (verti + 1);
            if (nextVert >= m_vertices.length) {
                nextVert = 0;
            }
            if ((Math.abs(m_vertices[verti][0] - edge2D[0]) < 10)
                    && (Math.abs(m_vertices[verti][2] - edge2D[1]) < 10)
                    && (Math.abs(m_vertices[nextVert][0] - edge2D[2]) < 10)
                    && (Math.abs(m_vertices[nextVert][2] - edge2D[3]) < 10)) {
                return true;
            } else if ((Math.abs(m_vertices[nextVert][0] - edge2D[0]) < 10)
                    && (Math.abs(m_vertices[nextVert][2] - edge2D[1]) < 10)
                    && (Math.abs(m_vertices[verti][0] - edge2D[2]) < 10)
                    && (Math.abs(m_vertices[verti][2] - edge2D[3]) < 10)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has an empty body, so the messages passed to it have no effect.
     */
    private static final void DEBUG_INTERSECT(String message) {
    }

    /**
     * Shared scratch vectors. isPointWithin, testIntersection and calcNormal write them, so calls
     * running at the same time overwrite each other's values.
     */
    private static int[] s_temp2DVec1 = new int[2];
    private static int[] s_temp2DVec2 = new int[2];
    private static int[] s_temp3DVec1 = new int[3];
    private static int[] s_temp3DVec2 = new int[3];

    /**
     * if polyAEdgeList is non-null, then it's filled in with the edges of polyA that are being spanned by verts of
     * polyB (where "edge" is defined as the line between two consecutive verts of the polygon). The list is
     * terminated with the value -1.
     *
     */
    public static boolean testIntersection(TrackCollisionPolygon polyA, TrackCollisionPolygon polyB) {
        return testIntersection(polyA, polyB, null);
    }

    /**
     * Works in the x/z plane. Returns false as soon as one edge of either polygon has the whole
     * other polygon on its outside. polyAEdgeList receives the start index of each spanning edge
     * of polyA, numbered as in getEdge2D, and needs room for one entry more than the edges it can
     * receive. -1 is written only after a recorded edge, so when nothing spans, the list is left
     * as it was; after an early false it may hold a partial list.
     */
    public static boolean testIntersection(TrackCollisionPolygon polyA, TrackCollisionPolygon polyB,
            byte[] polyAEdgeList) {
        int[] tempLineNormal = s_temp2DVec1;
        int[] temp2DVec2 = s_temp2DVec2;
        int[][] aVerts = polyA.m_vertices;
        int[][] bVerts = polyB.m_vertices;
        int tempEdgeIndex = 0;

        int aVertA = 0;
        // aVertB starts at the last vertex, so the first edge is the closing one from the last
        // vertex to vertex 0. aVertB = aVertA++ then walks consecutive pairs.
        int aVertB = aVerts.length - 1;
        for(; aVertA < aVerts.length; aVertB = aVertA++) { // for each edge on polygonA
            int[] aVecA = aVerts[aVertA]; //    <-.
            int[] aVecB = aVerts[aVertB]; //     . ` the line we're checking
            tempLineNormal[0] = (aVecA[0] - aVecB[0]); // <-.
            tempLineNormal[1] = (aVecA[2] - aVecB[2]); //    `--- We calculate the line normal
            MathExt.getLineNormal2DCW(tempLineNormal, temp2DVec2);
            tempLineNormal[0] = aVecA[0]; //                    <-.
            tempLineNormal[1] = aVecA[2]; //                       `-- tempLineNormal is used to store just the aVecA.
            int result = MathExt.classifyPointsWRTLine(bVerts, temp2DVec2, tempLineNormal);
            // Only 1 (all of polyB outside) ends the test. 0 records a spanning edge, and any
            // other result moves on to the next edge.
            if( result == 1 ) {
                DEBUG_INTERSECT("polyB is entirely on the outside of this edge");
                return false; // then we know they're not intersecting.
            } else if( result == 0 ) {
                DEBUG_INTERSECT("verts of polyB span this edge");
                if( polyAEdgeList != null ) {
                    polyAEdgeList[tempEdgeIndex++] = (byte) aVertB;
                    polyAEdgeList[tempEdgeIndex] = (byte) -1;
                }
            }
        }

        // if all of polyB was on the inside of the edges of polyA then we need to check it the other way around too.
        aVertB = bVerts.length - 1;
        // This pass records no edges; it can only turn the answer to false.
        for(int aVertB0 = 0; aVertB0 < bVerts.length; aVertB = aVertB0++) {
            int[] bVecA = bVerts[aVertB0];
            int[] bVecB = bVerts[aVertB];
            tempLineNormal[0] = (bVecA[0] - bVecB[0]);
            tempLineNormal[1] = (bVecA[2] - bVecB[2]);
            MathExt.getLineNormal2DCW(tempLineNormal, temp2DVec2);
            tempLineNormal[0] = bVecA[0];
            tempLineNormal[1] = bVecA[2];
            if( MathExt.classifyPointsWRTLine(aVerts, temp2DVec2, tempLineNormal) == 1 ) {
                DEBUG_INTERSECT("polyA is entirely on the outside of this edge");
                return false; // then we know they're not intersecting.
            }
        }

        return true;
    }

    /**
     * checks if a point lies within this Polygon Only works for a 2D Polygon. Assumes the CW clockwise winding to the
     * vertex order.
     *
     */
    public boolean isPointWithin(int x, int z) {
        // Returns false at the first edge that puts the point outside. A polygon with no vertices
        // accepts every point.
        for(int verti = 0; verti < m_vertices.length; ++verti) {
            int nextVert = verti + 1;
            if( nextVert == m_vertices.length ) {
                nextVert = 0;
            }
            s_temp2DVec1[0] = (m_vertices[verti][0] - m_vertices[nextVert][0]);
            s_temp2DVec1[1] = (m_vertices[verti][2] - m_vertices[nextVert][2]);
            s_temp2DVec2[0] = m_vertices[nextVert][0];
            s_temp2DVec2[1] = m_vertices[nextVert][2];
            if( MathExt.classifyPointWRTLine(x, z, s_temp2DVec1, s_temp2DVec2) == 1 ) {
                return false; // early exit;
            }
        }
        return true; // only exits this way if the point was on the inside of each line. ONLINE's aren't checked.
    }

    public void calcNormal(short[] output3DVec) {
        // plane divides space into 2. Needs 3 points to be able to determine where the plane is.
        s_temp3DVec1[0] = (m_vertices[2][0] - m_vertices[0][0]);
        // Uses only vertices 0, 1 and 2, so at least three are needed, and they must not be
        // collinear or the cross product is zero. Swapping the two difference vectors flips the
        // sign of the normal.
        s_temp3DVec1[1] = (m_vertices[2][1] - m_vertices[0][1]);
        s_temp3DVec1[2] = (m_vertices[2][2] - m_vertices[0][2]);
        s_temp3DVec2[0] = (m_vertices[1][0] - m_vertices[0][0]);
        s_temp3DVec2[1] = (m_vertices[1][1] - m_vertices[0][1]);
        s_temp3DVec2[2] = (m_vertices[1][2] - m_vertices[0][2]);
        int[] plane = new int[3];
        MathExt.cross3F(s_temp3DVec2, s_temp3DVec1, plane);
        MathExt.normalise3(plane);
        for(int index = 0; index < 3; ++index) {
            output3DVec[index] = MathExt.int16_16ToShort2_14(plane[index]);
        }
    }

    public int calcPlaneD(short[] normal3D) {
        // d is minus the mulF dot product of vertex 0 with normal3D, so vertex 0 satisfies n·p + d
        // = 0 under the same product. Other vertices satisfy it only if the polygon is planar.
        int d = 0
                - (MathExt.mulF(m_vertices[0][0], normal3D[0]))
                - (MathExt.mulF(m_vertices[0][1], normal3D[1]))
                - (MathExt.mulF(m_vertices[0][2], normal3D[2]));
        return d;
    }

}
