/*
 * Hands out reusable short, int and float arrays and a Vector from four shared instances, so
 * callers avoid new allocations. Each acquire sets that buffer type's bit in m_mutex and the
 * matching release clears it. The ASSERT calls expect a buffer to be released before the same type
 * is acquired again.
 */
package generic;

import java.util.Vector;

public class Cache
{
	public static final int CACHE_L0 = 0;
	public static final int CACHE_L1 = 1;
	public static final int CACHE_L2 = 2;
	public static final int CACHE_L3 = 3;
	public static final int CACHE_NUM = 4;
	
	private static final int ARRAY_SHORT_RESERVED = 1 << 0;
	private static final int ARRAY_INT_RESERVED = 1 << 1;
	private static final int ARRAY_FLOAT_RESERVED = 1 << 2;
	private static final int VECTOR_RESERVED = 1 << 3;
	
	private short[] m_arrayShort;
	private int[] m_arrayInt;
	private float[] m_arrayFloat;
	private Vector m_vector;

	private int m_mutex;

	private static final void ASSERT(boolean test)
	{
	}

	/**
	 * The array grows only when too small, so it may be longer than elementsNum and still hold the
	 * last user's data. With 0 it returns the current array, which is at least 10 long.
	 */
	public short[] acquireShortArray(int elementsNum)
	{
		ASSERT((m_mutex & ARRAY_SHORT_RESERVED) == 0);
		
		if (m_arrayShort.length < elementsNum)
			m_arrayShort = new short[elementsNum];

		m_mutex |= ARRAY_SHORT_RESERVED;

		return m_arrayShort;
	}

	public short[] acquireShortArray()
	{
		return acquireShortArray(0);
	}

	public void releaseShortArray(short[] array)
	{
		m_mutex &= ~ARRAY_SHORT_RESERVED;
	}
	
	public int[] acquireIntArray(int elementsNum)
	{
		ASSERT((m_mutex & ARRAY_INT_RESERVED) == 0);

		if (m_arrayInt.length < elementsNum)
			m_arrayInt = new int[elementsNum];

		m_mutex |= ARRAY_INT_RESERVED;

		return m_arrayInt;
	}

	public int[] acquireIntArray()
	{
		return acquireIntArray(0);
	}

	public void releaseIntArray(int[] array)
	{
		m_mutex &= ~ARRAY_INT_RESERVED;
	}

	public float[] acquireFloatArray(int elementsNum)
	{
		ASSERT((m_mutex & ARRAY_FLOAT_RESERVED) == 0);

		if (m_arrayFloat.length < elementsNum)
			m_arrayFloat = new float[elementsNum];

		m_mutex |= ARRAY_FLOAT_RESERVED;

		return m_arrayFloat;
	}

	public float[] acquireFloatArray()
	{
		return acquireFloatArray(0);
	}

	public void releaseFloatArray(float[] array)
	{
		m_mutex &= ~ARRAY_FLOAT_RESERVED;
	}

	public Vector acquireVector(int elementsNum)
	{
		ASSERT((m_mutex & VECTOR_RESERVED) == 0);

		// setSize truncates or pads with null, so the Vector has exactly elementsNum elements.
		m_vector.setSize(elementsNum);
		m_mutex |= VECTOR_RESERVED;

		return m_vector;
	}

	public Vector acquireVector()
	{
		return acquireVector(0);
	}

	public void releaseVector(Vector vec)
	{
		m_mutex &= ~VECTOR_RESERVED;
	}

	private static Cache[] s_instances = new Cache[CACHE_NUM];
		
	/**
	 * Instances are created on first request; an index outside 0..3 returns null.
	 */
	public static Cache getInstance(int idx)
	{
		ASSERT(idx >= 0 && idx < CACHE_NUM);

		Cache instance = null;

		if (idx >= 0 && idx < CACHE_NUM)
		{
			instance = s_instances[idx];
			if (instance == null)
			{
				instance = new Cache();
				s_instances[idx] = instance;
			}
		}

		return instance;
	}

	public static Cache getInstance()
	{
		return getInstance(CACHE_L0);
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private Cache()
	{
		final int INITIAL_SIZE = 10;

		m_arrayShort = new short[INITIAL_SIZE];
		m_arrayInt = new int[INITIAL_SIZE];
		m_arrayFloat = new float[INITIAL_SIZE];
		m_vector = new Vector(INITIAL_SIZE);

		m_mutex = 0;
	}
}
