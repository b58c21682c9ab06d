/*
 * Builds a closed or open 3D curve through a list of points, measures it by arc length, and
 * answers position, tangent and section queries by distance along it. All values are 16.16 fixed
 * point, so 1 << 16 stands for 1.0. Callers first run clear and addNode for each point, then
 * buildSpline once, and only then query. The build computes a unit direction per node and scales
 * it by the segment length. Each query finds the segment holding a distance and evaluates a cubic
 * Hermite curve on it. Tracking ids cache a position and tangent per moving object and recompute
 * them only after their distance changes.
 */
package game;

import generic.MathExt;

public class NonUniformSpline{
private static final int IDX_X = 0;
private static final int IDX_Y = 1;
private static final int IDX_Z = 2;
private static final int IDX_SIZE = 3;
/**
 * Fixed capacity of every per-node array; adding a node past this index throws
 * ArrayIndexOutOfBoundsException.
 */
private static final int MAX_NODES = 500;
/**
 * Tracking ids are handed out in sequence up to this count and are never returned.
 */
private static final int MAX_TRACKING = 30;
/**
 * Bit in m_trackingFlags meaning the cached position, tangent and node are stale.
 */
private static final byte TRACKING_NEEDSUPDATE = 1;
/**
 * Scratch vectors are shared by all instances; getPositionAndTangent uses 1 to 4, so
 * coordWorldToSpline keeps its points in 5 and 6 to avoid overwriting them mid-query.
 */
private static int[] s_tempVec3_1 = new int[IDX_SIZE];
private static int[] s_tempVec3_2 = new int[IDX_SIZE];
private static int[] s_tempVec3_3 = new int[IDX_SIZE];
private static int[] s_tempVec3_4 = new int[IDX_SIZE];
private static int[] s_tempVec3_5 = new int[IDX_SIZE];
private static int[] s_tempVec3_6 = new int[IDX_SIZE];
/**
 * Total arc length: the sum of all segment lengths, plus the closing segment when the ends are
 * joined.
 */
private int m_maxDistanceF;
private int m_maxDistanceInvF;
/**
 * Like the distance arrays, a node's corner rating is treated as data of the segment that starts
 * at it, which is why the reversal shifts it too.
 */
private byte[] m_nodeCornerRating;
private int m_nodeCount;
/**
 * Length of the segment from node i to node i+1, stored on its start node, with matching 1/length
 * in m_nodeDistanceInvF.
 */
private int[] m_nodeDistanceF;
private int[] m_nodeDistanceInvF;
private byte[] m_nodeFlags;
/**
 * Cumulative arc length from node 0 to each node; getPositionAndTangent subtracts it to find the
 * offset inside a segment.
 */
private int[] m_nodeFullDistanceF;
private int[] m_nodePositionF;
/**
 * Unit direction times the length of the segment starting at that node, used as the Hermite start
 * tangent.
 */
private int[] m_nodeScaledVelocityF;
private byte[] m_nodeSection;
private int[] m_nodeVelocityF;
private int m_trackingCount;
private int[] m_trackingNodes = new int[MAX_TRACKING];
private int[] m_trackingDistancesF = new int[MAX_TRACKING];
private int[][] m_trackingPositionsF;
private int[][] m_trackingTangentsF;
private int[][] m_trackingBiNormalsF;
private byte[] m_trackingFlags;
/**
 * Coefficients of the cubic Hermite basis in power form, p(t) = (2S-2E+SV+EV)t³ +
 * (-3S+3E-2SV-EV)t² + SV·t + S.
 */
private final int H00;
private final int H01;
private final int H10;
private final int H11;
private final int H12;
/**
 * Coefficients of the derivative of that cubic, 3a·t² + 2b·t + SV, where a and b are the t³ and t²
 * terms above.
 */
private final int HD10;
private final int HD11;
private final int HD12;
private final int HD13;
private final int HD20;
private final int HD21;
private final int HD22;
private final int HD23;

   public NonUniformSpline(){
      {
        int[] dimensions = {MAX_TRACKING, IDX_SIZE};
        m_trackingPositionsF = new int[dimensions[0]][dimensions[1]];
      }
      {
        int[] dimensions = {MAX_TRACKING, IDX_SIZE};
        m_trackingTangentsF = new int[dimensions[0]][dimensions[1]];
      }
      {
        int[] dimensions = {MAX_TRACKING, IDX_SIZE};
        m_trackingBiNormalsF = new int[dimensions[0]][dimensions[1]];
      }
      m_trackingFlags = new byte[MAX_TRACKING];
      H00 = 2;
      H01 = -2;
      H10 = -3;
      H11 = 3;
      H12 = -2;
      HD10 = 6;
      HD11 = -6;
      HD12 = 3;
      HD13 = 3;
      HD20 = -6;
      HD21 = 6;
      HD22 = -4;
      HD23 = -2;
   
      // Leaves the node arrays empty, so a new instance still needs addNode and buildSpline before
      // any query.
      this.clear();
   }
   
   /**
    * Reallocates every node array, which zeroes them, but keeps tracking ids and their cached
    * state.
    */
   public void clear(){
      m_nodePositionF = new int[MAX_NODES*IDX_SIZE];
      m_nodeVelocityF = new int[MAX_NODES*IDX_SIZE];
      m_nodeScaledVelocityF = new int[MAX_NODES*IDX_SIZE];
      m_nodeDistanceF = new int[MAX_NODES];
      m_nodeDistanceInvF = new int[MAX_NODES];
      m_nodeFullDistanceF = new int[MAX_NODES];
      m_nodeCornerRating = new byte[MAX_NODES];
      m_nodeFlags = new byte[MAX_NODES];
      m_nodeSection = new byte[MAX_NODES];
   
      m_nodeCount = 0;
   }
   
   /**
    * Appends a point and closes the segment from the previous point. Example: points at x = 0, 3
    * and 7 give segment lengths 3 and 4, cumulative distances 0, 3 and 7, and a total of 7. The
    * corner rating, flags and section are narrowed to byte.
    */
   public void addNode(int x, int y, int z, int cornerRating, int flags, int section){
      final int[] nodePositionF = m_nodePositionF;
      final int[] nodeDistanceF = m_nodeDistanceF;
      final int[] nodeDistanceInvF = m_nodeDistanceInvF;
   
      int distanceF;

      // The first node resets the running total, so a fresh curve can be built after clear.
      if(m_nodeCount == 0){
         m_maxDistanceF = 0;
      }
      else{
         int prevNode = m_nodeCount-1;
         int idx = prevNode*IDX_SIZE;
   
         int[] tempVec = s_tempVec3_1;
         tempVec[IDX_X] = nodePositionF[idx+IDX_X]-x;
         tempVec[IDX_Y] = nodePositionF[idx+IDX_Y]-y;
         tempVec[IDX_Z] = nodePositionF[idx+IDX_Z]-z;
         distanceF = MathExt.sqrtF(MathExt.mag3SqrF(tempVec));
   
         // The length is written to the previous node because a segment belongs to its start node.
         // A repeated point gives zero here, and that zero is then the divisor passed to divF.
         nodeDistanceF[prevNode] = distanceF;
         nodeDistanceInvF[prevNode] = MathExt.divF(1 << 16, distanceF);
   
         m_maxDistanceF += distanceF;
      }
   
      int curNode = m_nodeCount;
      int idx = curNode*IDX_SIZE;
      nodePositionF[idx+IDX_X] = x;
      nodePositionF[idx+IDX_Y] = y;
      nodePositionF[idx+IDX_Z] = z;
      m_nodeCornerRating[curNode] = (byte)cornerRating;
      m_nodeFlags[curNode] = (byte)flags;
      m_nodeSection[curNode] = (byte)section;
      // Read after the total has grown by the new segment, so it holds the arc length up to this
      // node.
      m_nodeFullDistanceF[curNode] = m_maxDistanceF;
   
      m_nodeCount++;
   }
   
   /**
    * Needs at least two nodes: with zero nodes the modulo divides by zero, and with one the walk
    * never wraps back to index 1.
    */
   public void buildSpline(boolean joinEnds, boolean reverseSpline){
      final int[] nodePositionF = m_nodePositionF;
      final int[] nodeVelocityF = m_nodeVelocityF;
      final int[] nodeScaledVelocityF = m_nodeScaledVelocityF;
   
      final int[] tempVec1;
      final int[] tempVec2;
      final int[] tempVec3;

      int i;
      if(reverseSpline){
         for(i = 0; i < m_nodeCount; i++){
            final int i1 = i;
            final int i2 = m_nodeCount-(i+1);
            // Stopping only when i1 passes i2 lets the middle node of an odd count run once. Its
            // position swap does nothing, but its cumulative distance is still mirrored.
            if(i1 > i2){
               break;
            }
   
            int distanceF;
            int distanceInvF;
            int positionF_x;
            int positionF_y;
            int positionF_z;
            byte cornerRating;
            byte flags;
            byte section;
            int fullDistanceF;
   
            distanceF = m_nodeDistanceF[i1];
            m_nodeDistanceF[i1] = m_nodeDistanceF[i2];
            m_nodeDistanceF[i2] = distanceF;
   
            distanceInvF = m_nodeDistanceInvF[i1];
            m_nodeDistanceInvF[i1] = m_nodeDistanceInvF[i2];
            m_nodeDistanceInvF[i2] = distanceInvF;
   
            positionF_x = nodePositionF[i1*IDX_SIZE+IDX_X];
            positionF_y = nodePositionF[i1*IDX_SIZE+IDX_Y];
            positionF_z = nodePositionF[i1*IDX_SIZE+IDX_Z];
   
            nodePositionF[i1*IDX_SIZE+IDX_X] = nodePositionF[i2*IDX_SIZE+IDX_X];
            nodePositionF[i1*IDX_SIZE+IDX_Y] = nodePositionF[i2*IDX_SIZE+IDX_Y];
            nodePositionF[i1*IDX_SIZE+IDX_Z] = nodePositionF[i2*IDX_SIZE+IDX_Z];
   
            nodePositionF[i2*IDX_SIZE+IDX_X] = positionF_x;
            nodePositionF[i2*IDX_SIZE+IDX_Y] = positionF_y;
            nodePositionF[i2*IDX_SIZE+IDX_Z] = positionF_z;
   
            cornerRating = m_nodeCornerRating[i1];
            m_nodeCornerRating[i1] = m_nodeCornerRating[i2];
            m_nodeCornerRating[i2] = cornerRating;
   
            flags = m_nodeFlags[i1];
            m_nodeFlags[i1] = m_nodeFlags[i2];
            m_nodeFlags[i2] = flags;
   
            section = m_nodeSection[i1];
            m_nodeSection[i1] = m_nodeSection[i2];
            m_nodeSection[i2] = section;
   
            fullDistanceF = m_nodeFullDistanceF[i1]; 
            // Mirrors the cumulative distance. With total 7 and distances 0, 3, 7, the reversed
            // values are 0, 4, 7.
            m_nodeFullDistanceF[i1] = m_maxDistanceF-m_nodeFullDistanceF[i2]; 
            m_nodeFullDistanceF[i2] = m_maxDistanceF-fullDistanceF; 
         }
   
         // Saved before the shift because the rating at index 0 would otherwise be overwritten; it
         // is moved to the last slot, so the ratings rotate rather than shift.
         byte lastCornerRating = m_nodeCornerRating[0];
   
         // segment data belongs to the start node of each segment, so shift it back by one
         for(i = 1; i < m_nodeCount; i++){
            // After the swap each length sits on the segment's end node. Example: lengths 3, 4, 0
            // swap to 0, 4, 3 and shift to 4, 3, 3, so new node 0 carries 4.
            m_nodeDistanceF[i - 1] = m_nodeDistanceF[i];
            m_nodeDistanceInvF[i - 1] = m_nodeDistanceInvF[i];
            m_nodeCornerRating[i - 1] = m_nodeCornerRating[i];
         }
   
         m_nodeCornerRating[m_nodeCount-1] = lastCornerRating;
      }
   
      tempVec1 = s_tempVec3_1;
      tempVec2 = s_tempVec3_2;
      tempVec3 = s_tempVec3_3;
   
      // Starts at 1 and walks modulo the count until it returns to 1, so node 0 is handled last
      // using node n-1 as its previous neighbour.
      i = 1;
      do{
         int nextNodeIndex = (i+1) % m_nodeCount;
         int prevNodeIndex = (i-1+m_nodeCount) % m_nodeCount;
         int idx = i*IDX_SIZE;
         int idxNext = nextNodeIndex*IDX_SIZE;
         int idxPrev = prevNodeIndex*IDX_SIZE;

         // On an open curve the last node has no next neighbour. Its direction then comes only
         // from the previous one.
         if(!joinEnds && (i == m_nodeCount-1)){
            tempVec1[IDX_X] = 0;
            tempVec1[IDX_Y] = 0;
            tempVec1[IDX_Z] = 0;
         }
         else{
            tempVec1[IDX_X] = nodePositionF[idxNext+IDX_X]-nodePositionF[idx+IDX_X];
            tempVec1[IDX_Y] = nodePositionF[idxNext+IDX_Y]-nodePositionF[idx+IDX_Y];
            tempVec1[IDX_Z] = nodePositionF[idxNext+IDX_Z]-nodePositionF[idx+IDX_Z];
            MathExt.normalise3(tempVec1);
         }
   
         // On an open curve node 0 has no previous neighbour, so its direction equals the
         // direction towards node 1.
         if(!joinEnds && (i == 0)){
            tempVec2[IDX_X] = 0;
            tempVec2[IDX_Y] = 0;
            tempVec2[IDX_Z] = 0;
         }
         else{
            tempVec2[IDX_X] = nodePositionF[idxPrev+IDX_X]-nodePositionF[idx+IDX_X];
            tempVec2[IDX_Y] = nodePositionF[idxPrev+IDX_Y]-nodePositionF[idx+IDX_Y];
            tempVec2[IDX_Z] = nodePositionF[idxPrev+IDX_Z]-nodePositionF[idx+IDX_Z];
            MathExt.normalise3(tempVec2);
         }
   
         // The backward direction is subtracted, so a straight run gives (1,0,0) - (-1,0,0) =
         // (2,0,0). That normalises to (1,0,0), bisecting the turn at each node.
         tempVec3[IDX_X] = tempVec1[IDX_X]-tempVec2[IDX_X];
         tempVec3[IDX_Y] = tempVec1[IDX_Y]-tempVec2[IDX_Y];
         tempVec3[IDX_Z] = tempVec1[IDX_Z]-tempVec2[IDX_Z];
   
         MathExt.normalise3(tempVec3);
         System.arraycopy(tempVec3, 0, nodeVelocityF, idx, IDX_SIZE);
   
         i = (i+1)%m_nodeCount;
      }while(i != 1);
   
      // Closing segment from the last node back to node 0; velocities above are already built and
      // do not need this length.
      if(joinEnds){
         int lastNode = m_nodeCount-1;
         int idx = lastNode*IDX_SIZE;
   
         int distanceF;
   
         tempVec1[IDX_X] = nodePositionF[0+IDX_X]-nodePositionF[idx+IDX_X];
         tempVec1[IDX_Y] = nodePositionF[0+IDX_Y]-nodePositionF[idx+IDX_Y];
         tempVec1[IDX_Z] = nodePositionF[0+IDX_Z]-nodePositionF[idx+IDX_Z];
         distanceF = MathExt.sqrtF(MathExt.mag3SqrF(tempVec1));
   
         m_nodeDistanceF[lastNode] = distanceF;
         m_nodeDistanceInvF[lastNode] = MathExt.divF(1 << 16, distanceF);
   
         m_maxDistanceF += distanceF;
      }
   
      // Computed after the closing segment so it matches the final total.
      m_maxDistanceInvF = MathExt.divF(1 << 16, m_maxDistanceF);
   
      // Runs last because the last node's length is only final once the ends have been joined.
      for(int n = 0; n < m_nodeCount; n++){
         int idx = n*IDX_SIZE;
         int distanceF = m_nodeDistanceF[n];
   
         nodeScaledVelocityF[idx+IDX_X] = MathExt.mulF(nodeVelocityF[idx+IDX_X], distanceF);
         nodeScaledVelocityF[idx+IDX_Y] = MathExt.mulF(nodeVelocityF[idx+IDX_Y], distanceF);
         nodeScaledVelocityF[idx+IDX_Z] = MathExt.mulF(nodeVelocityF[idx+IDX_Z], distanceF);
      }
   }
   
   public int getMaxDistance(){
      return m_maxDistanceF;
   }
   
   public int getMaxDistanceInv(){
      return m_maxDistanceInvF;
   }
   
   public int getNodeCount(){
      return m_nodeCount;
   }
   
   public int getDistanceAtNode(int node){
      return m_nodeFullDistanceF[node];
   }
   
   /**
    * Returns the cumulative distance of the first node tagged with the section, or 0 when no node
    * has it.
    */
   public int getDistanceAtSection(int section){
      for(int i = 0; i < m_nodeCount; i++){
         if(m_nodeSection[i] == section){
            return m_nodeFullDistanceF[i];
         }
      }
      return 0;
   }
   
   /**
    * Sums the lengths of segments whose start node carries the section, so sections need not be
    * contiguous.
    */
   public int getDistanceOfSection(int section){
      int distanceF = 0;
      for(int i = 0; i < m_nodeCount; i++){
         if(m_nodeSection[i] == section){
            distanceF += m_nodeDistanceF[i];
         }
      }
      return distanceF;
   }
   
   public int getNodeCornerRating(int node){
      return m_nodeCornerRating[node];
   }

   public int getNodeFlags(int node){
      return m_nodeFlags[node];
   }
   
   public int getSectionAtNode(int node){
      return m_nodeSection[node];
   }
   
   public int getNumSections(){
      // This assumes sections are numbered from 0 and the first or last node has the highest number.
      return Math.max(m_nodeSection[0], m_nodeSection[m_nodeCount-1])+1;
   }
   
   /**
    * Starts with the flag set, so the first read computes the cache at distance 0.
    */
   public int startTracking(){
      int id = m_trackingCount++;
      AppEngine.ASSERT(id < MAX_TRACKING, "run out of tracking ids!");
      m_trackingNodes[id] = 0;
      m_trackingDistancesF[id] = 0;
      m_trackingPositionsF[id][IDX_X] = 0;
      m_trackingPositionsF[id][IDX_Y] = 0;
      m_trackingPositionsF[id][IDX_Z] = 0;
      m_trackingTangentsF[id][IDX_X] = 0;
      m_trackingTangentsF[id][IDX_Y] = 0;
      m_trackingTangentsF[id][IDX_Z] = 0;
      m_trackingBiNormalsF[id][IDX_X] = 0;
      m_trackingBiNormalsF[id][IDX_Y] = 0;
      m_trackingBiNormalsF[id][IDX_Z] = 0;
      m_trackingFlags[id] = TRACKING_NEEDSUPDATE;
      return id;
   }
   
   /**
    * Reads on the tracking getters refresh the cache first, so they may run a full spline
    * evaluation.
    */
   public int getTrackingNode(int id){
      this.cacheTracking(id);
      return m_trackingNodes[id];
   }
   
   /**
    * The flag is only raised when the wrapped distance actually changes, so repeated equal sets
    * keep the cache.
    */
   public void setTrackingDistance(int id, int distanceF){
      distanceF = this.normaliseDistance(distanceF);
      if(m_trackingDistancesF[id] != distanceF){
         m_trackingDistancesF[id] = distanceF;
         m_trackingFlags[id] |= TRACKING_NEEDSUPDATE;
      }
   }
   
   /**
    * Wraps by at most one length. With total 1000, 1200 becomes 200 and -300 becomes 700; exactly
    * 1000 is kept, and values more than one length outside stay out of range.
    */
   public int normaliseDistance(int distanceF){
      if(distanceF > m_maxDistanceF){
         distanceF -= m_maxDistanceF;
      }
      if(distanceF < 0){
         distanceF += m_maxDistanceF;
      }
      return distanceF;
   }
   
   public int getTrackingDistance(int id){
      return m_trackingDistancesF[id];
   }
   
   /**
    * Returns the internal array itself, so its contents change on the next refresh for this id.
    */
   public int[] getTrackingPosition(int id){
      this.cacheTracking(id);
      return m_trackingPositionsF[id];
   }
   
   public int[] getTrackingTangent(int id){
      this.cacheTracking(id);
      return m_trackingTangentsF[id];
   }
   
   public int[] getTrackingBiNormal(int id){
      this.cacheTracking(id);
      return m_trackingBiNormalsF[id];
   }
   
   /**
    * Signed shortest offset from id1 to id2 around a closed loop. With total 1000, d1 = 900 and d2
    * = 100 give -800, below -500, so the result is +200.
    */
   public int getTrackingRelativeDistance(int id1, int id2){
      int distance1 = m_trackingDistancesF[id1];
      int distance2 = m_trackingDistancesF[id2];

      int distance = distance2-distance1;
      // The right side parses as (-m_maxDistanceF) >> 1, an arithmetic halving of the negated
      // total.
      if(distance > m_maxDistanceF >> 1){
         distance -= m_maxDistanceF;
      }
      else if(distance < -m_maxDistanceF >> 1){
         distance += m_maxDistanceF;
      }

      return distance;
   }
   
   public void updateTracking(int id, int distanceDeltaF){
      this.setTrackingDistance(id, m_trackingDistancesF[id]+distanceDeltaF);
   }
   
   private void cacheTracking(int id){
      if((m_trackingFlags[id] & TRACKING_NEEDSUPDATE) != 0){
         // Binormals are never filled here, so getTrackingBiNormal returns the vector set in
         // startTracking.
         m_trackingNodes[id] = this.getPositionAndTangent(m_trackingDistancesF[id], m_trackingPositionsF[id], m_trackingTangentsF[id], null);
         m_trackingFlags[id] &= ~TRACKING_NEEDSUPDATE;
      }
   }
   
   /**
    * Writes result[1] = distance along the spline and result[0] = signed sideways distance in the
    * X/Z plane, searching only between the start of section and the start of the next one in the
    * travel direction.
    */
   public void coordWorldToSpline(int[] result, int worldXF, int worldZF, int section, boolean isReversed){
      int startF;
      int endF;

      int numSections = this.getNumSections();
      int nextSection;
   
      if(isReversed){
         nextSection = section-1;
         if(nextSection < 0){
            nextSection = numSections-1;
         }
      }
      else{
         nextSection = section+1;
         if(nextSection >= numSections){
            nextSection -= numSections;
         }
      }
   
      // A next section starting at node 0, or absent, yields 0, which is then replaced by the full
      // length so the search range ends at the loop end.
      startF = this.getDistanceAtSection(section);
      endF = this.getDistanceAtSection(nextSection);
      if(endF == 0){
         endF = m_maxDistanceF;
      }
   
      final int[] tempVec5 = s_tempVec3_5;
      final int[] tempVec6 = s_tempVec3_6;
   
      int startDot;
      int endDot;
      int averageF;
   
      // bisect the section towards whichever end lies closer to the world point
      while(true){
         this.getPositionAndTangent(startF, tempVec5, null, null);
         this.getPositionAndTangent(endF, tempVec6, null, null);
   
         // Index 2 is Z; only the horizontal plane is compared, as squared distances.
         startDot = MathExt.mag2SqrF(tempVec5[IDX_X]-worldXF, tempVec5[2]-worldZF);
         endDot = MathExt.mag2SqrF(tempVec6[IDX_X]-worldXF, tempVec6[2]-worldZF);
   
         // Precedence makes this (endF + startF) >> 1.
         averageF = endF+startF >> 1;
   
         // The end farther from the point moves to the midpoint, halving the range each pass; this
         // is a greedy search, not a global nearest-point search.
         if(startDot < endDot){
            endF = averageF;
         }
         else{
            startF = averageF;
         }
   
         // Stops once the range is at most 65 fixed-point units wide.
         if(Math.abs(startF-endF) <= 65){
            break;
         }
      }
   
      averageF = endF+startF >> 1;
   
      result[1] = averageF;
      this.getPositionAndTangent(averageF, tempVec5, tempVec6, null);
   
      startDot = tempVec5[IDX_X]-worldXF;
      endDot = tempVec5[2]-worldZF;
      // Unsigned horizontal distance from the world point to the found spline point.
      int latDistanceF = MathExt.mag2F(startDot, endDot);
   
      // The 2D cross product of the offset with the tangent gives the side, so points on opposite
      // sides of the curve get opposite signs.
      int crossF = MathExt.mulF(startDot, tempVec6[2])-MathExt.mulF(endDot, tempVec6[IDX_X]);
      if(crossF < 0){
         latDistanceF = -latDistanceF;
      }
   
      result[0] = latDistanceF;
   }
   
   /**
    * Walks segments from node 0, adding lengths until the one containing distanceF. Lengths 10,
    * 20, 30 and distance 25 give node 1. A distance at a segment's exact end stays on that
    * segment, and anything at or below zero gives node 0.
    */
   public int getNodeAtDistance(int distanceF){
      int[] nodeDistanceF = m_nodeDistanceF;
      int nodeCount = m_nodeCount;
   
      int node;
      int currentDistanceF = 0;
   
      node = 0;
      while(nodeDistanceF[node]+currentDistanceF < distanceF){
         currentDistanceF += nodeDistanceF[node];
         if(++node == nodeCount){
            node = 0;
         }
      }
   
      return node;
   }
   
   /**
    * Copies out the node position, so the caller's array does not alias internal storage.
    */
   public void getNodePosition(int node, int[] posOutputVec3){
      final int IDX = node*IDX_SIZE;
      System.arraycopy(m_nodePositionF, IDX, posOutputVec3, 0, IDX_SIZE);
   }
   
   /**
    * Returns the segment's start node. The position and tangent outputs are filled only when
    * non-null; the tangent is the unnormalised derivative with respect to the segment parameter.
    */
   public int getPositionAndTangent(int distanceF, int[] posOutputVec3, int[] tangentOutputVec3, int[] biNormalOutputVec3){
   
      final int[] nodeVelocityF;

      final int[] endVel;
      final int[] startPos;
      final int[] endPos;
      final int[] startVel;
      int time;
   
      int node = this.getNodeAtDistance(distanceF);
      // Wraps so the last node's segment ends at node 0 when the ends are joined.
      int i = node+1 >= m_nodeCount ? 0 : node+1;
      int idx = node*IDX_SIZE;
      int idxNext = i*IDX_SIZE;
   
      // Offset into the segment times 1/length maps it to t in [0, 1]; halfway along a 4.0-long
      // segment gives 2.0 * 0.25 = 0x8000.
      time = distanceF-m_nodeFullDistanceF[node];
      time = MathExt.mulF(time, m_nodeDistanceInvF[node]);
   
      nodeVelocityF = m_nodeVelocityF;
      endVel = s_tempVec3_1;
      startPos = s_tempVec3_2;
      endPos = s_tempVec3_3;
      startVel = s_tempVec3_4;
   
      int nodeDistanceF = m_nodeDistanceF[node];
   
      // The end tangent uses the next node's direction but this segment's length, so both Hermite
      // tangents are scaled by the same segment.
      endVel[IDX_X] = MathExt.mulF(nodeVelocityF[idxNext+IDX_X], nodeDistanceF);
      endVel[IDX_Y] = MathExt.mulF(nodeVelocityF[idxNext+IDX_Y], nodeDistanceF);
      endVel[IDX_Z] = MathExt.mulF(nodeVelocityF[idxNext+IDX_Z], nodeDistanceF);
   
      System.arraycopy(m_nodePositionF, idxNext, endPos, 0, IDX_SIZE);
      System.arraycopy(m_nodePositionF, idx, startPos, 0, IDX_SIZE);
   
      System.arraycopy(m_nodeScaledVelocityF, idx, startVel, 0, IDX_SIZE);
   
      if(posOutputVec3 != null){
         this.getPositionOnCubic(startPos, startVel, endPos, endVel, time, posOutputVec3);
      }
      if(tangentOutputVec3 != null){
         this.getTangentOnCubic(startPos, startVel, endPos, endVel, time, tangentOutputVec3);
      }
   
      return node;
   }
   
   /**
    * Evaluates the cubic Hermite segment per axis. Example: S = 0, E = E, zero tangents, t = 0.5
    * gives t² = 0.25 and t³ = 0.125, so -2E*0.125 + 3E*0.25 = 0.5E.
    */
   private void getPositionOnCubic(int[] startPos, int[] startVel, int[] endPos, int[] endVel, int time, int[] outputVec3){
      final int S0 = startPos[IDX_X];
      final int S1 = startPos[IDX_Y];
      final int S2 = startPos[IDX_Z];
      final int E0 = endPos[IDX_X];
      final int E1 = endPos[IDX_Y];
      final int E2 = endPos[IDX_Z];
      final int SV0 = startVel[IDX_X];
      final int SV1 = startVel[IDX_Y];
      final int SV2 = startVel[IDX_Z];
      final int EV0 = endVel[IDX_X];
      final int EV1 = endVel[IDX_Y];
      final int EV2 = endVel[IDX_Z];


      // Coefficients stay in position units; only the powers of t carry the 16.16 scale.
      int matrixA_00F = S0*this.H00+E0*this.H01+SV0+EV0;
      int matrixA_01F = S1*this.H00+E1*this.H01+SV1+EV1;
      int matrixA_02F = S2*this.H00+E2*this.H01+SV2+EV2;
      int matrixA_10F = S0*this.H10+E0*this.H11+SV0*this.H12-EV0;
      int matrixA_11F = S1*this.H10+E1*this.H11+SV1*this.H12-EV1;
      int matrixA_12F = S2*this.H10+E2*this.H11+SV2*this.H12-EV2;
      final int matrixA_20F = SV0;
      final int matrixA_21F = SV1;
      final int matrixA_22F = SV2;
      final int matrixA_30F = S0;
      final int matrixA_31F = S1;
      final int matrixA_32F = S2;

      // The powers of t are held as long so each coefficient-times-power product runs in 64 bits
      // before the >> 16.
      long timeSqrd = MathExt.mulF(time, time);
      long timeCubed = MathExt.mulF(time, (int)timeSqrd);
      long timeL = time;
   
      // The shift removes one 16.16 scale from each product; the constant term S is added unscaled
      // afterwards. At t = 0 this yields S, and at t = 1.0 it yields E.
      outputVec3[IDX_X] = (int)(matrixA_00F*timeCubed+matrixA_10F*timeSqrd+matrixA_20F*timeL>>16)+matrixA_30F; 
      outputVec3[IDX_Y] = (int)(matrixA_01F*timeCubed+matrixA_11F*timeSqrd+matrixA_21F*timeL>>16)+matrixA_31F; 
      outputVec3[IDX_Z] = (int)(matrixA_02F*timeCubed+matrixA_12F*timeSqrd+matrixA_22F*timeL>>16)+matrixA_32F; 
   }
   
   /**
    * Derivative of the same cubic; at t = 0 it returns the start tangent SV.
    */
   private void getTangentOnCubic(int[] startPos, int[] startVel, int[] endPos, int[] endVel, int time, int[] outputVec3){
      final int S0 = startPos[IDX_X];
      final int S1 = startPos[IDX_Y];
      final int S2 = startPos[IDX_Z];
      final int E0 = endPos[IDX_X];
      final int E1 = endPos[IDX_Y];
      final int E2 = endPos[IDX_Z];
      final int SV0 = startVel[IDX_X];
      final int SV1 = startVel[IDX_Y];
      final int SV2 = startVel[IDX_Z];
      final int EV0 = endVel[IDX_X];
      final int EV1 = endVel[IDX_Y];
      final int EV2 = endVel[IDX_Z];

      // 3·a: 6S - 6E + 3SV + 3EV.
      int matrixA_10F = S0*this.HD10+E0*this.HD11+SV0*this.HD12+EV0*this.HD13;
      int matrixA_11F = S1*this.HD10+E1*this.HD11+SV1*this.HD12+EV1*this.HD13;
      int matrixA_12F = S2*this.HD10+E2*this.HD11+SV2*this.HD12+EV2*this.HD13;
      // 2·b: -6S + 6E - 4SV - 2EV.
      int matrixA_20F = S0*this.HD20+E0*this.HD21+SV0*this.HD22+EV0*this.HD23;
      int matrixA_21F = S1*this.HD20+E1*this.HD21+SV1*this.HD22+EV1*this.HD23;
      int matrixA_22F = S2*this.HD20+E2*this.HD21+SV2*this.HD22+EV2*this.HD23;
      final int matrixA_30F = SV0;
      final int matrixA_31F = SV1;
      final int matrixA_32F = SV2;

      long timeSqrd = MathExt.mulF(time, time);
      long timeL = time;
   
      // At t = 1.0 the sum reduces to EV, so adjacent segments meet with matching direction.
      outputVec3[IDX_X] = (int)(matrixA_10F*timeSqrd+matrixA_20F*timeL>>16)+matrixA_30F; 
      outputVec3[IDX_Y] = (int)(matrixA_11F*timeSqrd+matrixA_21F*timeL>>16)+matrixA_31F; 
      outputVec3[IDX_Z] = (int)(matrixA_12F*timeSqrd+matrixA_22F*timeL>>16)+matrixA_32F; 
   }
}
