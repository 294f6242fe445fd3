package unnamed;

/**
 * Sabit nokta değerlerle (değer * 1024) birçok matematik işlemini gerçekleştiren statik bir sınıf.
 * Sınıf, iki çizgi parçasının kesişimini, sinüs/kosinüs, yön açısı
 * ve kare mesafe hesaplarını sağlar.
 */

public final class GeometryMath {
	
	/** <b>sinüs değerleri</b><br> desimal değer * 1024 olarak.
	 * 0 ile 90 derece arasındaki değerleri içerir.
	 */
	public static long[] sinTable = new long[] { 
		0,18,36,54,71,89,107,125,143,160,178,195,213,230,248,265,282,299,316,333,350,367,
		384,400,416,433,449,465,481,496,512,527,543,558,573,587,602,616,630,644,658,672,
		685,698,711,724,737,749,761,773,784,796,807,818,828,839,849,859,868,878,887,896,
		904,912,920,928,935,943,949,956,962,968,974,979,984,989,994,998,1002,1005,1008,
		1011,1014,1016,1018,1020,1022,1023,1023,1024,1024 
	};
	
	
	/**
	 * Bu iki çizgi parçasının kesişip kesişmeyeceğine bakar (sabit nokta, 10 bit).
	 *
	 * @param x1 BirinciLine.X1
	 * @param y1 BirinciLine.Y1
	 * @param x2 BirinciLine.X2
	 * @param y2 BirinciLine.Y2
	 * @param x3 İkinciLine.X1
	 * @param y3 İkinciLine.Y1
	 * @param x4 İkinciLine.X2
	 * @param y4 İkinciLine.Y2
	 * @param dest kullanılmıyor
	 *
	 * @return Çizgiler kesişiyorsa true */
	public static boolean segmentsIntersect(long x1, long y1, long x2, long y2, long x3, long y3, long x4, long y4, long[] dest) {
		long ua, ub;
		boolean result;
		long[] tuple = new long[2];

		// A coordinate difference within 1024, one unit in fixed point, counts as vertical. This
		// avoids dividing by a near-zero x difference.
		if (Math.abs(x2 - x1) <= 1024 && Math.abs(x4 - x3) <= 1024) {
			// iki çizgi de dikey
			result = Math.abs(x4 - x1) <= 1024;
			tuple[0] = Math.max(Math.min(x1, x2), Math.min(x3, x4));
			tuple[1] = Math.max(Math.min(y1, y2), Math.min(y3, y4));
		}
		
		else if (Math.abs(x2 - x1) <= 1024) {
			// Slope in fixed point: (dy << 10) / dx. The point on the other segment is then
			// evaluated at x = x1.
			ub = (y4 - y3 << 10) / (x4 - x3);
			tuple[0] = x1;
			tuple[1] = (ub * (tuple[0] - x3) >> 10) + y3;
			result = true;
		} 
		
		else if (Math.abs(x4 - x3) <= 1024) {
			ua = (y2 - y1 << 10) / (x2 - x1);
			tuple[0] = x3;
			tuple[1] = (ua * (tuple[0] - x1) >> 10) + y1;
			result = true;
		}
		
		else {
			ua = (y2 - y1 << 10) / (x2 - x1);
			ub = (y4 - y3 << 10) / (x4 - x3);
			
			if (ua == ub) {
				// paralel: aynı doğru üzerindeyse kesişir
				result = Math.abs(y3 - y1 - (ua * (x3 - x1) >> 10)) <= 1024;
				tuple[0] = Math.max(Math.min(x1, x2), Math.min(x3, x4));
				tuple[1] = Math.max(Math.min(y1, y2), Math.min(y3, y4));
			}
			else {
				// This solves ua*(x - x1) + y1 = ub*(x - x3) + y3 for x. The scaled products are
				// shifted back by 10 bits before the division.
				tuple[0] = y3 - y1 + (ua * x1 >> 10) - (ub * x3 >> 10);
				tuple[0] = (tuple[0] << 10) / (ua - ub);
				if (ub == 0)
					tuple[1] = y3;
				else
					tuple[1] = (ua * (tuple[0] - x1) >> 10) + y1;
				result = true;
			}
		}

		if (result) {
			// A point on both lines only counts if it lies inside both segments' bounding boxes.
			result = Math.min(x1, x2) <= tuple[0] && tuple[0] <= Math.max(x1, x2) && Math.min(y1, y2) <= tuple[1] && tuple[1] <= Math.max(y1, y2) && Math.min(x3, x4) <= tuple[0] && tuple[0] <= Math.max(x3, x4) && Math.min(y3, y4) <= tuple[1] && tuple[1] <= Math.max(y3, y4);
		}
		
		return result;
	}
	
	
	
	
	/**
	 * Hesaplanmış sinüs değeri döndürülüyor.<br>
	 *
	 * <code> f(0) =  0 <br>
	 * f(90) = 1 <br>
	 * f(180) = 0 <br>
	 * ... </code>
	 *
	 * bit 10 ile sabit nokta matematiği sayesinde 1.0 değeri
	 * 1024 olarak döner - see sinTable.
	 *
	 * @param degrees derece cinsinden açı
	 * @return sinüs, 1'e kadar 1024'e ölçeklenir
	 */
	public static long sin2(int degrees) {
		// Angles are folded into 0..90 by symmetry. For example, sin2(150) returns sinTable[30] =
		// 512, i.e. 0.5, and sin2(-30) returns -512.
		while (degrees < 0 || degrees > 90) {
			if (-90 <= degrees && degrees < 0)
				return -sinTable[-degrees];
			else if (90 < degrees && degrees <= 180)
				return sinTable[180 - degrees];
			else if (-180 <= degrees && degrees < -90)
				return -sinTable[degrees + 180];
			else {
				// Angles beyond ±180 are wrapped by 360 and the loop runs again. For example, 400
				// becomes 40.
				if (degrees > 180) {
					while (degrees > 180)
						degrees -= 360;
				} else if (degrees < 180) {
					while (degrees < 0)
						degrees += 360;
				} else {
					System.out.println("CAN'T COMPUTE sin(" + degrees + ")");
				}
			}
		}

		return sinTable[degrees];
	}
	
	
	public static long cos(int deg) {
		// cos(x) = sin(x + 90), so the same folding applies.
		return sin2(deg + 90);
	}
	
	
	
	
	/**
	 * Bir çizgi için bir başlık hesaplayın.
	 */
	public static int bearing(long x1, long y1, long x2, long y2) {		
		// The result is in degrees. A negative deltaY gives 90 and a positive one gives 270, so y
		// grows downward on screen.
		long deltaX = x2 - x1;
		long deltaY = y2 - y1;
		long absY = Math.abs(deltaY);
		long degrees; 
		
		if (deltaX == 0) {
			if (deltaY < 0) {
				degrees = 90;
			}
			else if (deltaY > 0)
				degrees = 270;
			else
				degrees = 0;
		}
		else
			if (deltaY == 0) {
				degrees = deltaX >= 0? 0 : 180;
			}
			else {
				// ilk hesaplamalar (804 = pi/4 * 1024, 3217 = pi * 1024)
				if(deltaX > 0) {
					// This is an arctangent approximation in fixed point. pi/4 scaled by 1024 is
					// 804, and the offsets are multiples of it: 2412 = 3*804, 4020 = 5*804, 5628 =
					// 7*804.
					if (deltaY < 0)
						degrees = 804 - 804 * (((deltaX-absY) << 10) / (deltaX+absY));
					else
						degrees = 5628 - 804 * (((deltaX-absY) << 10) / (deltaX+absY));
				}
				else {
					if (deltaY < 0) 
						degrees = 2412 - 804 * (((deltaX+absY) << 10) / (absY-deltaX));
					else
						degrees = 4020 - 804 * (((deltaX+absY) << 10) / (absY-deltaX));
				}
				
				// This converts radians * 1024 * 1024 to degrees: multiply by 180 and divide by
				// pi*1024 (3217), then remove the remaining 1024 scale.
				degrees = (degrees*180 / 3217) >> 10;
				
				// son düzenleme
				if(deltaX >= 0) {
					if (deltaY >0) {
						degrees = -degrees-45;
					} else
						degrees = degrees+45;
				} else {
					if (deltaY > 0)
						degrees = -degrees+45+180;									
					else
						degrees = degrees-45+180;
				}
			}
			
		return (int)degrees;		
	}																				
	
	/**
	 * Bu nokta çifti arasındaki kare mesafeyi döndürür.
	 */
	public static long squaredDistance(int x1, int y1, int x2, int y2) {
		long distanceSquared;
		// Axis-aligned pairs square a single long difference.
		if (Math.abs(x2 - x1) <= 0) {
			long dy = y2 - y1;
			distanceSquared = dy * dy;
		}
		else if (Math.abs(y2 - y1) <= 0) {
			long dx = x2 - x1;
			distanceSquared = dx * dx;
		}
		else {
			distanceSquared = (long) (x2-x1) * (x2-x1) + (long) (y2-y1)*(y2-y1);
		}
		
		return distanceSquared;
	}
}
