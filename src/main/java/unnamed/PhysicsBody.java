package unnamed;

public final class PhysicsBody
{	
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
	private int posY = FixedMath.adjust(maxY);
	/** FIXED scale */
	private int posSpeed = SPEED;
	
	/** FIXED scale */
	public int angle = -JUMP;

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
	private static int hitTest(int x, int y, int size, int rotate1, int rotate2, int rotCenterY)
	{
		int radius = size * size;
		
		if ((rotate1 - x) * (rotate1 - x) + (rotCenterY - y) * (rotCenterY - y) <= radius)
		{
			return -1;
		}
		
		if ((rotate2 - x) * (rotate2 - x) + (rotCenterY - y) * (rotCenterY - y) <= radius)
		{
			return 1;
		}
		
		if ((x > rotate1 && x < rotate2) && Math.abs(rotCenterY - y) <= size)
		{
			int rotateValue = (rotate2 - rotate1) / 4;
			
			if (x > rotate2 - rotateValue)
			{
				return 1;
			}
			if (x < rotate1 + rotateValue)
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
	public final int step(int millis, int rotate1, int rotate2, int rotCenterY)
	{
		millis = FixedMath.fromLong((long) millis);
		int accel = FixedMath.mul(GRAVITY, millis);
		
		angle += accel;
		
		if (posX < minX)
		{
			posX = minX + 262144;
			posSpeed = Math.abs(posSpeed);
		}
		else if (posX > maxX - minX)
		{
			posX = maxX - minX - 262144;
			posSpeed = -Math.abs(posSpeed);
		}
		
		int rotate = hitTest(FixedMath.toInt(posX), FixedMath.toInt(posY), hitRadius, rotate1, rotate2, rotCenterY);
		
		if (rotate != 0)
		{
			angle = -Math.abs(angle);
			posY = FixedMath.toFixed(rotCenterY) - minX - 262144;
			
			if (rotate == -1)
			{
				posSpeed = -BOUNCE_SPEED;
			}
			else if (rotate == 1)
			{
				posSpeed = BOUNCE_SPEED;
			}
		}
		
		posX += FixedMath.mul(posSpeed, millis);
		posY += FixedMath.mul(angle, millis);
		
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

	public static final void setWorldBounds(int maxX, int maxY)
	{
		PhysicsBody.maxX = FixedMath.toFixed(maxX);
		PhysicsBody.maxY = FixedMath.toFixed(maxY);
	}

	public static final void setSpeedScale(int speedScale)
	{
		PhysicsBody.hitRadius = speedScale;
		minX = FixedMath.toFixed(speedScale);
	}
}
