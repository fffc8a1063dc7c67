/*
 * Moves one body under gravity in fixed-point (FixedMath). It bounces between side walls and off a
 * horizontal platform spanning left to right at height top. World bounds and radius are static and
 * shared, and the field initializers read minX and maxY, so setRadius and setWorldBounds must run
 * before a body is created. step advances the body by one time slice and returns -1 once it leaves
 * the world.
 */
package unnamed;

public final class PhysicsBody
{	
	/**
	 * Speeds are given for a 240-pixel width and scaled to 176 before conversion: 100*176/240 =
	 * 73.
	 */
	private static final int GRAVITY = scaleToScreen(100);
	private static final int JUMP = scaleToScreen(50);
	private static final int SPEED = scaleToScreen(30);
	private static final int BOUNCE_SPEED = scaleToScreen(60);
	
	/** INT scale */
	public static int hitRadius = 8;
	/** FIXED scale */
	private static int minX;
	/** FIXED scale */
	private static int maxX;
	/** FIXED scale */
	private static int maxY;
	/** FIXED scale */
	private int posX = minX;
	/** FIXED scale */
	private int posY = FixedMath.half(maxY);
	/** FIXED scale */
	private int speedX = SPEED;
	
	/** FIXED scale */
	public int speedY = -JUMP;

	/** INT scale */
	public final int getPosX()
	{
		return FixedMath.toInt(posX);
	}

	/** INT scale */
	public final int getPosY()
	{
		return FixedMath.toInt(posY);
	}

	/**
	 * All arguments are INT scale
	 */
	private static int hitTest(int x, int y, int size, int left, int right, int top)
	{
		int radiusSquared = size * size;
		
		if ((left - x) * (left - x) + (top - y) * (top - y) <= radiusSquared)
		{
			return -1;
		}
		
		if ((right - x) * (right - x) + (top - y) * (top - y) <= radiusSquared)
		{
			return 1;
		}
		
		if ((x > left && x < right) && Math.abs(top - y) <= size)
		{
			int edge = (right - left) / 4;
			
			if (x > right - edge)
			{
				return 1;
			}
			if (x < left + edge)
			{
				return -1;
			}
			
			return 2;
		}
		//no contact
		return 0;
	}

	/**
	 * All arguments are INT scale
	 * time step
	 */
	public final int step(int millis, int left, int right, int top)
	{
		millis = FixedMath.fromMillis(millis);
		int accel = FixedMath.mul(GRAVITY, millis);
		
		speedY += accel;
		
		// Past a wall, the body is put back inside by a fixed amount and its horizontal speed
		// points inward.
		if (posX < minX)
		{
			posX = minX + 262144;
			speedX = Math.abs(speedX);
		}
		else if (posX > maxX - minX)
		{
			posX = maxX - minX - 262144;
			speedX = -Math.abs(speedX);
		}
		
		int hit = hitTest(FixedMath.toInt(posX), FixedMath.toInt(posY), hitRadius, left, right, top);
		
		// Any contact sends the body upward and places it above the platform. Corner hits also set
		// a fixed sideways speed, while a middle hit keeps the current speedX.
		if (hit != 0)
		{
			speedY = -Math.abs(speedY);
			posY = FixedMath.toFixed(top) - minX - 262144;
			
			if (hit == -1)
			{
				speedX = -BOUNCE_SPEED;
			}
			else if (hit == 1)
			{
				speedX = BOUNCE_SPEED;
			}
		}
		
		posX += FixedMath.mul(speedX, millis);
		posY += FixedMath.mul(speedY, millis);
		
		// Leaving either side or dropping below maxY ends the run; there is no top limit.
		if(posX < 0 || posX > maxX || posY > maxY)
		{
			return -1;
		}
		
		return 0;
	}

	private static int scaleToScreen(int x0)
	{
		return FixedMath.toFixed(x0 * 176 / 240);
	}

	/**
	 * Stores the bounds in fixed-point; a body's start height is half of maxY, read when the body
	 * is constructed.
	 */
	public static final void setWorldBounds(int maxX, int maxY)
	{
		PhysicsBody.maxX = FixedMath.toFixed(maxX);
		PhysicsBody.maxY = FixedMath.toFixed(maxY);
	}

	/**
	 * The radius is kept in integer scale for hitTest and in fixed-point as minX, the left wall
	 * and start x.
	 */
	public static final void setRadius(int radius)
	{
		PhysicsBody.hitRadius = radius;
		minX = FixedMath.toFixed(radius);
	}
}
