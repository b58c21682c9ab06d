/*
 * Builds a tree of 2D vector shapes (polylines and a square dot per node) and draws them through
 * SDKGraphics using fixed-point transforms. Each node combines its local translation, rotation,
 * scale and an optional extra matrix into a cached Transform2D, which is rebuilt only after a
 * setter marks it invalid. cacheTransform walks the tree once, multiplying each parent's world
 * transform into the child's local one, and writes the transformed points into per-node caches.
 * render draws those cached points but calls cacheTransform itself only when given a non-null
 * transform, so children are drawn from whatever their parent cached. Point transforms borrow a
 * scratch array from Cache, and the static scratch objects are shared by all nodes.
 */
package generic.engine2d;

import com.ea.sdk.SDKGraphics;

import generic.Cache;
import generic.MathExt;

import java.util.Vector;

public class Node2D  {

	/**
	 * Size of the static list used by getTransformTo; a chain of more than ten nodes overflows it.
	 */
	private static final int MAX_HIERARCHY_DEPTH = 10;
	/**
	 * Largest point count per polyline: the scratch array holds MAX_POINTS x,y pairs, so a line
	 * array longer than 600 shorts makes the copy in cacheLines throw.
	 */
	private static final int MAX_POINTS = 300;
	private static Node2D[] m_tempNodeList = new Node2D[MAX_HIERARCHY_DEPTH];
	/**
	 * Scratch for cacheTransform, shared by every node and overwritten by each nested call, which
	 * is why a node copies its result into m_parentTransform before recursing.
	 */
	protected static Transform2D m_tempTransform = new Transform2D();

	protected boolean m_renderingEnabled;
	
	// xform
	private int m_translationX;
	/**
	 * Translation is in 16.16 fixed point, since postTranslatex and transformx shift it down by
	 * 16; setTranslationx(10<<16, 0) moves points 10 pixels right.
	 */
	private int m_translationY;
	/**
	 * Holds the MathExt radian value, since setRotationDegreesx converts before storing.
	 */
	private int m_rotation;
	/**
	 * Scale in 16.16 fixed point where 65536 means 1.0, the value updateCachedTransform skips.
	 */
	private int m_scaleX;
	private int m_scaleY;
	/**
	 * Extra matrix applied after translation, rotation and scale; null means none. It is this
	 * node's own instance, filled by copying.
	 */
	protected Transform2D m_nodeTransform;
	
	/**
	 * Local composite T*R*S*N, valid only while m_cachedTransformIsValid is true;
	 * getCompositeTransformCumulativeInv also writes into it and clears the flag.
	 */
	protected final Transform2D m_cachedTransform;
	/**
	 * Created together with the child list; holds this node's world transform, which is passed to
	 * children during cacheTransform.
	 */
	protected Transform2D m_parentTransform;
	protected boolean m_cachedTransformIsValid;
	
	private int m_color;
	private short[][] m_lines;
	/**
	 * Transformed copies of m_lines, sized to match by setLines and overwritten by cacheLines;
	 * renderLines draws from here.
	 */
	private short[][] m_cachedLines;
	/**
	 * One color per polyline, by index; null means every line uses m_color.
	 */
	private int[ ] m_lineColors;
	
	private short m_dotSize;
	/**
	 * Transformed dot centre, allocated by setDotSize.
	 */
	private short[] m_cachedDot;
	
	private Vector m_children;
	private Node2D m_parent;
	
	private static short[ ] getCache( )
	{
		// A buffer of MAX_POINTS pairs; each acquire in this class is followed by releaseCache at
		// the end of the same method.
		return ( ( Cache.getInstance( 1 ) ).acquireShortArray( MAX_POINTS * 2 ) );
	}

	private static void releaseCache( short[ ] temp )
	{
		( Cache.getInstance( 1 ) ).releaseShortArray( temp );
	}
	
	public Node2D( )
	{
		m_renderingEnabled = true;

		// xform
		m_scaleX = 65536;
		// Translation and rotation start at zero and scale 65536 is 1.0, so the initial composite
		// is the identity.
		m_scaleY = 65536;
		
		m_cachedTransform = new Transform2D( );
		m_parentTransform = null;
		m_cachedTransformIsValid = false;
		
		m_color = 0xFF0000;
		
		return;
	}

	public final void setRenderingEnable(boolean enabled)
	{
		m_renderingEnabled = enabled;
	}

	public final boolean isRenderingEnabled()
	{
		return ( m_renderingEnabled );
	}
	
	public final void setTranslationx(int x, int y)
	{
		if( ( m_translationX != x ) || ( m_translationY != y ) )
		{
			m_translationX = x;
			m_translationY = y;

			m_cachedTransformIsValid = false;
		}
		
		return;
	}
	
	/**
	 * Unlike the two-int overload, this always invalidates the cache even when the values are
	 * unchanged; pos needs at least two entries.
	 */
	public final void setTranslationx(int[] pos)
	{
		m_translationX = pos[0];
		m_translationY = pos[1];
		m_cachedTransformIsValid = false;
		
		return;
	}
	
	public final void getTranslationx(int[] pos)
	{
		pos[0] = m_translationX;
		pos[1] = m_translationY;

		return;
	}
	
	public final int getTranslationXx()
	{
		return ( m_translationX );
	}
	
	public final int getTranslationYx()
	{
		return ( m_translationY );
	}

	/**
	 * Stores the MathExt radian value, so getRotation later returns radians, not the degrees
	 * passed here.
	 */
	public final void setRotationDegreesx(int rotation)
	{
		setRotationRadiansx( MathExt.degreesToRadiansF(rotation) );
		return;
	}
	
	public final void setRotationRadiansx(int rotation)
	{
		if( m_rotation != rotation )
		{
			m_rotation = rotation;

			m_cachedTransformIsValid = false;
		}
		
		return;
	}
	
	public final int getRotation()
	{
		return ( m_rotation );
	}

	public final void setScalex(int scale)
	{
		setScalex( scale, scale );
		return;
	}
	
	public final void setScalex(int sx, int sy)
	{
		if( ( m_scaleX != sx ) || ( m_scaleY != sy ) )
		{
			m_scaleX = sx;
			m_scaleY = sy;

			m_cachedTransformIsValid = false;
		}
		
		return;
	}
	
	public final int getScaleXx()
	{
		return ( m_scaleX );
	}
	
	public final int getScaleYx()
	{
		return ( m_scaleY );
	}
	
	/**
	 * Copies the given matrix into this node's own Transform2D, so later changes to the argument
	 * have no effect; null drops the extra matrix.
	 */
	public final void setTransform(Transform2D transform)
	{
		if( transform != null )
		{
			if( m_nodeTransform == null )
			{
				m_nodeTransform = new Transform2D( );
			}
			m_nodeTransform.set( transform );
		}
		else
		{
			m_nodeTransform = null;
		}
		m_cachedTransformIsValid = false;

		return;
	}
	
	/**
	 * Leaves the argument unchanged when no extra matrix is set; this is not the composite.
	 */
	public final void getTransform(Transform2D transform)
	{
		if( m_nodeTransform != null )
		{
			transform.set( m_nodeTransform );
		}
		
		return;
	}

	public final void setColor(int c)
	{
		m_color = c;
		return;
	}

	public final int getColor()
	{
		return ( m_color );
	}
	
	/**
	 * Keeps the caller's arrays by reference and allocates a cache of the same shape; with lines
	 * null the old cache stays but nothing is drawn. Each line is a flat x,y sequence; colors, if
	 * given, needs an entry for every line.
	 */
	public final void setLines(short[][] lines, int[] colors)
	{
		m_lines = lines;
		m_lineColors = colors;
		
		if( lines != null )
		{
			m_cachedLines = new short[lines.length][];
			for( int i=0; i<lines.length; i++ )
			{
				m_cachedLines[i] = new short[lines[i].length];
			}
		}
		return;
	}

	public final short[][] getLines()
	{
		return ( m_lines );
	}

	/**
	 * A size of zero or less disables the dot in cacheTransform and render; the value is truncated
	 * to short.
	 */
	public void setDotSize(int size)
	{
		m_dotSize = (short)size;
		m_cachedDot = new short[2];
		
		return;
	}

	public int getDotSize()
	{
		return ( m_dotSize );
	}
	
	/**
	 * With trans null only the node's local composite is used, so the node acts as the root;
	 * otherwise world = trans * local. Hidden nodes skip their whole subtree, and those nodes keep
	 * their earlier cached points.
	 */
	public final void cacheTransform(Transform2D trans)
	{
		if( m_renderingEnabled )
		{
			if( ( m_lines != null ) || ( m_children != null ) || ( m_dotSize > 0 ) )
			{
				final Transform2D tempTransform = m_tempTransform;
				if (trans != null)
				{
					tempTransform.set( trans );
					getCompositeTransformCumulative( tempTransform );
				}
				else
				{
					getCompositeTransform( tempTransform );
				}

				if( m_lines != null )
				{
					cacheLines( tempTransform );
				}

				if( m_dotSize > 0 )
				{
					cacheDot( tempTransform );
				}
				
				if( m_children != null )
				{
					// Copied out of the shared scratch because each child's call reuses
					// m_tempTransform.
					m_parentTransform.set( tempTransform );
					final int size = m_children.size();
					// Each child receives this node's world transform and composes its own local
					// one onto it.
					for( int i=0; i<size; i++ )
					{
						((Node2D) m_children.elementAt( i )).cacheTransform( m_parentTransform );
					}
				}
			}
		}
		
		return;
	}

	private final void cacheLines(Transform2D trans)
	{
		final short[][] lines = m_lines;
		// Each line is copied into the scratch, transformed in place there, then copied into its
		// cache slot, so m_lines is never altered.
		final short[] tempPoints = getCache( );
		final short[][] cache = m_cachedLines;

		final int NUM_LINES = lines.length;
		for( int i=0; i<NUM_LINES; i++ )
		{
			final short[] line = lines[i];
			final int NUM_POINTS = line.length>>1;
			System.arraycopy(line, 0, tempPoints, 0, line.length);
		
			trans.transformx( tempPoints, NUM_POINTS );

			for (int u=0; u< line.length; u++)
			{
				cache[i][u] = tempPoints[u]; 
			}
		}
			
		releaseCache( tempPoints );
		return;
	}
	

	private final void cacheDot(Transform2D trans)
	{
		final short[] tempPoints = getCache( );
		final short[] cache = m_cachedDot;
		
		// Transforms the local origin, so the dot sits at the node's transformed position.
		tempPoints[0] = 0;
		tempPoints[1] = 0;

		trans.transformx( tempPoints, 1 );
		
		cache[0] = tempPoints[0];
		cache[1] = tempPoints[1];
		
		releaseCache( tempPoints );
		return;
	}
	

	/**
	 * A non-null transform recomputes the caches for the whole subtree first; null draws the last
	 * cached points, so cacheTransform must have run since the last change. Children always get
	 * null because this node's cacheTransform already filled their caches.
	 */
	public final void render(SDKGraphics g, Transform2D trans)
	{
		if( m_renderingEnabled )
		{
			if( ( m_lines != null ) || ( m_children != null ) || ( m_dotSize > 0 ) )
			{
				
				if( trans != null )
				{
					cacheTransform( trans );
				}

				if( m_lines != null )
				{
					g.setColor( m_color );
					renderLines(g);
				}

				if( m_dotSize > 0 )
				{
					g.setColor( m_color );
					renderDot(g);
				}
				
				if( m_children != null )
				{
					final int size = m_children.size();
					for( int i=0; i<size; i++ )
					{
						((Node2D) m_children.elementAt( i )).render( g, null );
					}
				}
			}
		}

		return;
	}
	

	private void renderLines(SDKGraphics g)
	{	
		final short[][] lines = m_cachedLines;

		final int[] colors = m_lineColors;

		final int NUM_LINES = lines.length;
		for( int i=0; i<NUM_LINES; i++ )
		{
			if( colors != null )
			{
				// Overrides the m_color set by render for this line.
				g.setColor( colors[i] );
			}

			final short[] line = lines[i];
			final int NUM_POINTS = line.length>>1;
			int offset = 0;
			int x1,y1,x2,y2;
			// Consecutive points are joined, so n points give n-1 segments: points
			// (0,0),(5,0),(5,5) draw two segments, a single point draws nothing, and an odd
			// trailing short is ignored.
			for( int j=0; j<( NUM_POINTS - 1 ); j++ )
			{
				x1 = line[ offset + 0 ];
				y1 = line[ offset + 1 ];
				x2 = line[ offset + 2 ];
				y2 = line[ offset + 3 ];
				g.drawLine(x1, y1, x2, y2);
				offset += 2;
			}
			
		}
		
		return;
	}

	private void renderDot(SDKGraphics g)
	{
		final short[] tempPoints = m_cachedDot;
		// Centres a square of m_dotSize on the cached point; with size 5 the half is 2, so the
		// square spans x-2 to x+3.
		g.fillRect(tempPoints[0] - ( m_dotSize>>1 ), tempPoints[1] - ( m_dotSize>>1 ), m_dotSize, m_dotSize);
		
		return;
	}

	/**
	 * Copies the local composite, rebuilding it first if a setter invalidated it.
	 */
	public final void getCompositeTransform(Transform2D transform)
	{
		updateCachedTransform( );
		transform.set( m_cachedTransform );
		
		return;
	}

	/**
	 * Appends the local composite on the right: transform = transform * local.
	 */
	public final void getCompositeTransformCumulative(Transform2D transform)
	{
		updateCachedTransform( );
		transform.postMultiply( m_cachedTransform );
		
		return;
	}
	
	/**
	 * Builds T*R*S*N and skips any step that would be the identity; because each step
	 * post-multiplies, points get N first, then scale, rotation and translation.
	 */
	protected final void updateCachedTransform()
	{
		if( !m_cachedTransformIsValid )
		{
			final Transform2D cachedTransform = m_cachedTransform;

			cachedTransform.setIdentity( );
			
			if( ( m_translationX != 0 ) || ( m_translationY != 0 ) )
			{
				cachedTransform.postTranslatex( m_translationX, m_translationY );
			}
			
			if( m_rotation != 0 )
			{
				cachedTransform.postRotatex( m_rotation );
			}
			
			if( ( m_scaleX != 65536 ) || ( m_scaleY != 65536 ) )
			{
				cachedTransform.postScalex( m_scaleX, m_scaleY );
			}
			
			if( m_nodeTransform != null )
			{
				cachedTransform.postMultiply( m_nodeTransform );
			}
			
			m_cachedTransformIsValid = true;
			
		}
		
		return;
	}
	
	/**
	 * Builds N*S*R*T in m_cachedTransform, the reverse of updateCachedTransform's step order, and
	 * appends it to the argument. The flag is cleared because the cache no longer holds the normal
	 * composite.
	 */
	public final void getCompositeTransformCumulativeInv(Transform2D transform)
	{
		final Transform2D cachedTransform = m_cachedTransform;
		
		cachedTransform.setIdentity( );
		
		if( m_nodeTransform != null )
		{
			cachedTransform.postMultiply( m_nodeTransform );
		}
		
		if( ( m_scaleX != 65536 ) || ( m_scaleY != 65536 ) )
		{
			cachedTransform.postScalex( m_scaleX, m_scaleY );
		}
		
		if( m_rotation != 0 )
		{
			cachedTransform.postRotatex( m_rotation );
		}
		
		if( ( m_translationX != 0 ) || ( m_translationY != 0 ) )
		{
			cachedTransform.postTranslatex( m_translationX, m_translationY );
		}

		m_cachedTransformIsValid = false;
		transform.postMultiply( m_cachedTransform );
		
		return;
	}
	
	/**
	 * A node already under another parent is detached first, so it has at most one parent; adding
	 * it to its current parent moves it to the end of the list.
	 */
	public final void addChild(Node2D node)
	{
		Node2D oldparent;
		oldparent = node.getParent( );
		if (oldparent != null)
		{
			oldparent.removeChild( node );
		}
		if( m_children == null )
		{
			m_children = new Vector();
			m_parentTransform = new Transform2D();
		}
		m_children.addElement( node );
		node.m_parent = this;
		
		return;
	}

	/**
	 * Clears the parent link only when the node was actually in this list.
	 */
	public final void removeChild(Node2D node)
	{
		if( m_children != null )
		{
			if( m_children.removeElement( node ) )
			{
				node.m_parent = null;
			}
		}
		return;
	}
	
	public final Node2D getParent()
	{
		return ( m_parent );
	}

	/**
	 * Walks parent links only, so a node is not its own descendant.
	 */
	public final boolean isDescendantOf(Node2D ancestor)
	{
		for( Node2D parent = getParent( ); parent != null; parent = parent.getParent( ) )
		{
			if( parent == ancestor )
			{
				return ( true );
			}
		}

		return ( false );
	}

	/**
	 * Appends the local composites from the topmost collected node down to this one, giving
	 * transform * top * ... * this. Returns true when target is on the parent chain; if target is
	 * this node, the transform is left unchanged. Otherwise the whole chain up to the root is
	 * still applied and false is returned.
	 */
	public boolean getTransformTo(Node2D target, Transform2D transform)
	{
		Node2D node = this;
		boolean ret = false;
		int nodeListIndex = 0;

		// collect nodes from 'this' up to (not including) 'target', or up to the root
		while( node != target )
		{
			// The shared list holds MAX_HIERARCHY_DEPTH entries, so more than ten nodes before
			// reaching target or the root throws.
			m_tempNodeList[ nodeListIndex ] = node;
			++nodeListIndex;
			if( node.m_parent == null )
			{
				break;
			}
			node = node.m_parent;
		}

		// apply transforms from the topmost collected node down to 'this'
		for( int i = nodeListIndex - 1; i >= 0; --i )
		{
			m_tempNodeList[ i ].getCompositeTransformCumulative( transform );
		}

		if( node == target )
		{
			ret = true;
		}

		// clear entries from m_tempNodeList to prevent stale references to nodes
		for( int i = 0; i < m_tempNodeList.length; ++i )
		{
			m_tempNodeList[ i ] = null;
		}

		return ret;
	}
	
}
