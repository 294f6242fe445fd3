package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas {

    private static GameEngine a;
    public static SSAnimation[] resAnimations = new SSAnimation[15];
    public static short LOADING_BAR_HEIGHT = 6;
    public static Image[] resImages = new Image[25];
    public static SSFont[] resFonts = new SSFont[7];
    
	public static int ANCHOR_TOP_LEFT = Graphics.LEFT | Graphics.TOP;
	public static int ANCHOR_TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
	public static int ANCHOR_CENTER = Graphics.HCENTER | Graphics.VCENTER;

	public static SSFont fontSmallBold;
	public static SSFont fontMenu2;
    
	public static void paintLoading(Graphics g)  
	{
		resetClip(g);
		g.setColor(0x3463C1);
		// The bar's width grows from 1 to 193 px as numResources goes from 0 to maxResources,
		// inside an outline 195 px wide. Multiplying before dividing keeps integer precision: 5 of
		// 10 resources gives 5*192/10 + 1 = 97 px. maxResources must not be zero.
		g.fillRect(0, 0, 320, 240);
		
		if(a() != null) a().drawString(g,GameEngine.lang[3].toCharArray(),160,188,Graphics.HCENTER|Graphics.VCENTER);
//		Draw Loading Bar
		resetClip(g);
		g.setColor(0xffffff);
		g.drawRoundRect(62, 198 , 193 + 2, LOADING_BAR_HEIGHT + 2 + 1, 10, 10);
		g.fillRoundRect(62 + 1, 198 + 2, (GameEngine.numResources * 192) / (GameEngine.maxResources) + 1, LOADING_BAR_HEIGHT, 5, 5);
	
	}
	
	public static void paintQuestion(Graphics g,String question)
	{
		paintBackground(g);
		resFonts[0].drawString(g, question.toCharArray(), 160, 120, Graphics.HCENTER|Graphics.VCENTER);
		paintSoftKeys(g,GameEngine.lang[1],GameEngine.lang[2]);
	}
	
	
	public static void paintCover(Graphics g) {
		resetClip(g);
		g.drawImage(resImages[1], 160, 120,Graphics.HCENTER|Graphics.VCENTER);
	}
		
//	Estadisticas de carrera rapida
	public static void paintQuickRaceStats(Graphics g)
	{
		resetClip(g);
		paintBackground(g);
		resFonts[0].setCurrentPalette(1);
		resFonts[0].drawString(g,GameEngine.lang[12].toCharArray(),160, 2 * resFonts[0].getFontHeight() ,ANCHOR_CENTER);
		resFonts[0].setCurrentPalette(0);
		
		int y = 40;
		
		// Each band is clipped because resImages[16] is drawn at full size. The clip keeps it to c
		// px for the header and 2*c for the body.
		g.setClip(19, y, 282, c);
		g.drawImage(resImages[16], 19, y, ANCHOR_TOP_LEFT);
		fontMenu2.drawString(g,GameEngine.lang[60].toCharArray(),160, y+c/2, Graphics.HCENTER | Graphics.VCENTER);
		
		// The 2 px clip starting one row above y+c lets only the separator line through.
		g.setClip(18, y + c-1, 301, 2);
		g.setColor(0xffffff);
		g.drawLine(19, y+c, 300, y+c);
		
		g.setClip(19, y+c+1, 282,c*2 );
		g.drawImage(resImages[16], 19, y+c+1, ANCHOR_TOP_LEFT);
	
		g.setClip(18, y + c*3-1, 301, 2);
		g.setColor(0xffffff);
		g.drawLine(19, y+c*3, 300, y+c*3);
		// The column labels sit bottom-aligned 2 px above the second separator, at the same x
		// positions as the rows below.
		resFonts[2].drawString(g,GameEngine.lang[163].toCharArray(), 21, y+c*3-2, Graphics.BOTTOM | Graphics.LEFT);
		resFonts[2].drawString(g,GameEngine.lang[62].toCharArray(), 49, y+c*3-2, Graphics.BOTTOM | Graphics.LEFT);
		if(GameEngine.eliminador || GameEngine.contrareloj)resFonts[2].drawString(g,GameEngine.lang[43].toCharArray(), 299, y+c*3-2, Graphics.BOTTOM | Graphics.RIGHT);
		else resFonts[2].drawString(g,GameEngine.lang[63].toCharArray(), 299, y+c*3-2, Graphics.BOTTOM | Graphics.RIGHT);
		 
		// The rows start one font height below the second separator.
		y =40+c*3 + fontMenu2.getFontHeight();
		
		if(!GameEngine.eliminador){
			if(GameEngine.contrareloj){
				int i = 0;
				fontMenu2.drawString(g,(new StringBuffer().append(i+1).append(".")).toString().toCharArray(), 21, y, ANCHOR_TOP_LEFT);
				fontSmallBold.drawString(g,GameEngine.getNameByIndex(-1).toCharArray(), 49, y, ANCHOR_TOP_LEFT);		
				fontSmallBold.drawString(g,(new StringBuffer().append(GameEngine.player.lap-1).append("")).toString().toCharArray(), 299, y, Graphics.TOP | Graphics.RIGHT);
				
			}
			else{
				for(int i=0;i<GameEngine.raceTimes.length;i++){
					SSFont f;
					// Entries with index -1 are drawn in fontSmallBold and the others in
					// resFonts[2]. The contrareloj branch passes -1 to getNameByIndex for its
					// single row.
					if(GameEngine.raceTimes[i][0] == -1){
						f = fontSmallBold;
					}else{
						f = resFonts[2];
					}				
					fontMenu2.drawString(g,(new StringBuffer().append(i+1).append(".")).toString().toCharArray(), 21, y, ANCHOR_TOP_LEFT);
					f.drawString(g,GameEngine.getNameByIndex(GameEngine.raceTimes[i][0]).toCharArray(), 49, y, ANCHOR_TOP_LEFT);		
					f.drawString(g,getTimeStringMinutesSecondsMiliseconds(GameEngine.raceTimes[i][1]).toCharArray(), 299, y, Graphics.TOP | Graphics.RIGHT);
					y += resFonts[0].getFontHeight() * 2;
				}
			}
		}else{
			//				Eliminador
			SSFont f;
			for(int i=0,length = (GameEngine.raceEliminator.length);i<length;i++){
				if(GameEngine.raceEliminator[i] == -1){
					f = fontSmallBold;
				}else{
					f = resFonts[2];
				}				
				fontMenu2.drawString(g,(new StringBuffer().append(i+1).append(".")).toString().toCharArray(), 21, y, ANCHOR_TOP_LEFT);
				f.drawString(g,GameEngine.getNameByIndex(GameEngine.raceEliminator[i]).toCharArray(), 49, y, ANCHOR_TOP_LEFT);		
				// The right column counts down. With 6 entries the first row shows 5 and the last
				// shows 0.
				f.drawString(g,(new StringBuffer().append(length-i-1).append("")).toString().toCharArray(), 299, y, Graphics.TOP | Graphics.RIGHT);
				y += resFonts[0].getFontHeight() * 2;
			}
		}
		
		paintSoftKeys(g,GameEngine.lang[34],"");
		
	}

	public static void paintQuickRaceCustomize(Graphics g) {
		resetClip(g);
		paintBackground(g);
		// The highlight is painted after the background and before the text so that it stays
		// behind the option values.
		f(g);
		resFonts[0].drawString(g,GameEngine.lang[96].toCharArray(),160, 2 * resFonts[0].getFontHeight() , Graphics.HCENTER);
		resFonts[0].drawString(g,GameEngine.lang[96].toCharArray(),160, 2 * resFonts[0].getFontHeight() , Graphics.HCENTER);
 		fontSmallBold.drawString(g,GameEngine.lang[55].toCharArray(),160, 36, Graphics.HCENTER);
		resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_TYPE][GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE]].toCharArray(),160, 48, Graphics.HCENTER);
 		fontSmallBold.drawString(g,GameEngine.lang[85].toCharArray(),160, 60, Graphics.HCENTER);
		resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_COUNTRY][GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_CIRCUIT]].toCharArray(),160, 92, Graphics.HCENTER);
		resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_CIRCUIT][GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_CIRCUIT]].toCharArray(),160, 104, Graphics.HCENTER);	
		fontSmallBold.drawString(g,GameEngine.lang[43].toCharArray(),160, 141, Graphics.HCENTER);
		if(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] == 0){
			resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[2][GameEngine.quickRaceMenuOptActual[2]].toCharArray(),160, 153, Graphics.HCENTER);
		}else{
			resFonts[2].drawString(g,"X".toCharArray(),160, 153, Graphics.HCENTER);
		}
		fontSmallBold.drawString(g,GameEngine.lang[44].toCharArray(),160, 172 , Graphics.HCENTER);
		if(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] == 1){
			resFonts[2].drawString(g,"X".toCharArray(),160, 184, Graphics.HCENTER);
		}else{
			resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[3][GameEngine.quickRaceMenuOptActual[3]].toCharArray(),160, 184, Graphics.HCENTER);
		}
		fontSmallBold.drawString(g,GameEngine.lang[45].toCharArray(),160, 204 , Graphics.HCENTER);
		resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[4][GameEngine.quickRaceMenuOptActual[4]].toCharArray(),160, 216, Graphics.HCENTER);
		paintSoftKeys(g,GameEngine.lang[34],GameEngine.lang[13]);
	}
	
	public static void paintQuickRaceCustomize2(Graphics g) {
		resetClip(g);
		paintBackground(g);
		f(g);
		resFonts[0].drawString(g,GameEngine.lang[95].toCharArray(),160, 2 * resFonts[0].getFontHeight() , Graphics.HCENTER);
		fontSmallBold.drawString(g,GameEngine.lang[51].toCharArray(),160 , 48, Graphics.HCENTER);
		resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[5][GameEngine.quickRaceMenuOptActual[5]].toCharArray(),160 , 60, Graphics.HCENTER);
		fontSmallBold.drawString(g,GameEngine.lang[87].toCharArray(),160 , 84, Graphics.HCENTER);
		resFonts[2].drawString(g,GameEngine.quickRaceMenuOpt[6][GameEngine.quickRaceMenuOptActual[6]].toCharArray(),160 , 96, Graphics.HCENTER);
		paintSoftKeys(g,GameEngine.lang[34],GameEngine.lang[13]);
	}	
	

	
	public static void resetClip(Graphics g)
	{
		// All drawing in this class assumes a 320x240 screen centred on 160,120.
		g.setClip(0, 0, 320, 240);
	}
	
	public static String getTimeStringMinutesSeconds(int time)
	{
		if(time < 0)
		{			
			return "00.00";
		}
			 
		// With 20 units per second, 1234 prints "01.01". Negative input returns "00.00" before
		// this point.
		int seg  = ((time/20))%60;
		int minu =  (time / 20)/60;
		
		String minustr,segstr;
		if(minu<10 && minu>=0)
		{
			minustr = new StringBuffer().append("0").append(minu).toString();
		}
		else
		{
			minustr = new StringBuffer().append("").append(minu).toString();
		}
		
		if(seg<10 && seg>=0)
		{
			segstr  = new StringBuffer().append("0").append(seg).toString();
		}
		else
		{
			segstr  = new StringBuffer().append("").append(seg).toString();
		}
		
	 
		return new StringBuffer().append("").append(minustr).append(".").append(segstr).toString();
	}
	
	public static String getTimeStringSecondsMiliseconds(int time)
	{
		if(time < 0)
		{			
			return "00.00";
		}
			 
		int seg  = ((time/20))%60;
		// Seconds wrap at 60 and minutes are dropped, so 1234 prints "01.4".
		int milis = (time%20)*3/10;
		
		String segstr,milistr;
		if(seg<10 && seg>=0)
		{
			segstr  = new StringBuffer().append("0").append(seg).toString();
		}
		else
		{
			segstr  = new StringBuffer().append("").append(seg).toString();
		}
		
 		
		milistr =  new StringBuffer().append("").append(milis).toString();
		 
	 	return new StringBuffer().append(segstr).append(".").append(milistr).toString();
	}
	
	public static String getTimeStringMinutesSecondsMiliseconds(int time)
	{
		if(time < 0)
		{			
			return "00.00";
		}
			 
		// Time counts 20 units per second. The fraction is one digit from 0 to 5, since 19*3/10 =
		// 5. Example: 1234 gives 61 s, so minutes 1, seconds 1, fraction 14*3/10 = 4, printed
		// "01:01.4".
		int milis = (time%20)*3/10;
		int seg  = ((time/20))%60;
		int minu =  (time / 20)/60;
		
		String minustr,segstr,milistr;
		// Minutes are padded to two digits. From 100 minutes on they print with more digits.
		if(minu<10 && minu>=0)
		{
			minustr = new StringBuffer().append("0").append(minu).toString();
		}
		else
		{
			minustr = new StringBuffer().append("").append(minu).toString();
		}
		
		if(seg<10 && seg>=0)
		{
			segstr  = new StringBuffer().append("0").append(seg).toString();
		}
		else
		{
			segstr  = new StringBuffer().append("").append(seg).toString();
		}
		
 		
		milistr =  new StringBuffer().append("").append(milis).toString();
		 
	 	return new StringBuffer().append(minustr).append(":").append(segstr).append(".").append(milistr).toString();
	}

	public static int objectWidth(short obj)
	{
		return resAnimations[4].getFrameWidth(obj);
	}
	
	public static int objectHeight(short obj)
	{
		// Frame height plus the sprite's y offset gives the extent from the frame origin down to
		// the sprite's bottom.
		return resAnimations[4].getFrameHeight(obj) + resAnimations[4].getSpriteY(obj);
	}
	
	// c: row height of the results table; g: height of a menu option
    private static int c = 14,f,g;
    public static int arrowWidth;

	/**
	 * Draws the highlight and arrows for the selected quick-race option. The posY values must
	 * match the y used for that option's value in paintQuickRaceCustomize and
	 * paintQuickRaceCustomize2. A pointer outside 0..6 leaves posY at 0.
	 */
	private static void f(Graphics g)
	{
		int posY = 0;
	
		// Half-width of the highlight. With 9 characters and a font height of 12 it is 9*12/3 + 10
		// = 46, so the clip spans x 114 to 206.
		int maxLargeForThisMenu = GameEngine.quickRaceMenuOpt[GameEngine.quickRaceMenuPointer][GameEngine.quickRaceMenuOptActual[GameEngine.quickRaceMenuPointer]].toCharArray().length * resFonts[2].getFontHeight() / 3 + 10;
		
		switch(GameEngine.quickRaceMenuPointer)
		{						
		case 0:
			posY = 48;									
			break;		
		case 1:	
			posY = 72 + GameCanvas.g/2 - 5;
			// Option 1 uses a fixed half-width and gets no highlight band, only arrows.
			maxLargeForThisMenu	= 60;				
			break;		
		case 2:
			posY = 153;
			break;		
		case 3:
			posY = 184;
			break;		
		case 4:												
			posY = 216;
			break;
		case 5:
			posY = 60;
			break;
		case 6:
			posY = 96;
			break;
		}
		 
		if(GameEngine.quickRaceMenuPointer != 1)
		{
			// highlight behind the selected option
			g.setClip(160-maxLargeForThisMenu, posY-1-6, 2*maxLargeForThisMenu, 10);
			g.drawImage(resImages[16], 160, posY-1-6, Graphics.TOP|Graphics.HCENTER);
		}

		// no arrows on an option that shows "X" for the selected race type
		if(!(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] != 0 && GameEngine.quickRaceMenuPointer == 2) && !(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] == 1 && GameEngine.quickRaceMenuPointer == 3))
		{
			// A left arrow is drawn only when a lower choice exists. A right arrow is drawn only
			// when the choice is not the last.
			if(GameEngine.quickRaceMenuOptActual[GameEngine.quickRaceMenuPointer]!=0)
			{
				resAnimations[7].drawAnimation(g, 0, System.currentTimeMillis(),160-maxLargeForThisMenu-arrowWidth/2, posY-1-6,true);				
			}
			
			if(GameEngine.quickRaceMenuOptActual[GameEngine.quickRaceMenuPointer]<GameEngine.quickRaceMenuOpt[GameEngine.quickRaceMenuPointer].length-1)
			{
				resAnimations[7].drawAnimation(g, 1, System.currentTimeMillis(),160+maxLargeForThisMenu, posY-1-6,true);				
			}
		}	
		
		
	}
	
	/**
	 * Same scheme for the championship options. Their choice lists sit in quickRaceMenuOpt after
	 * the first screen's options. Only pointers 0 and 1 have a position, and the arrows sit 6 px
	 * further out.
	 */
	private static void g(Graphics g)
	{
		int posY = 0;
	
		int maxLargeForThisMenu = GameEngine.quickRaceMenuOpt[GameEngine.championshipPointer + GameEngine.quickRaceNumOptScreen1+1][GameEngine.championshipMenuOptActual[GameEngine.championshipPointer]].toCharArray().length * resFonts[2].getFontHeight() / 3 + 10;
		
		switch(GameEngine.championshipPointer)
		{								
		case 0:
			posY = 60;
			break;
			
		case 1:
			posY = 96;
			break;

		}
		
		// highlight behind the selected option
		g.setClip(160-maxLargeForThisMenu, posY-1-6, 2*maxLargeForThisMenu, 10);
		g.drawImage(resImages[16], 160, posY-1-6, Graphics.TOP|Graphics.HCENTER);
			
		if(GameEngine.championshipMenuOptActual[GameEngine.championshipPointer]!=0)
		{
			resAnimations[7].drawAnimation(g, 0, System.currentTimeMillis(),160-maxLargeForThisMenu-arrowWidth/2-6, posY-1-6,true);				
		}
		
		if(GameEngine.championshipMenuOptActual[GameEngine.championshipPointer]<GameEngine.quickRaceMenuOpt[GameEngine.championshipPointer + GameEngine.quickRaceNumOptScreen1+1].length-1)
		{
			resAnimations[7].drawAnimation(g, 1, System.currentTimeMillis(),160+maxLargeForThisMenu+6, posY-1-6,true);				
		}
		
	}

	
	/**
	 * Builds a frame from resImages[22] using 8 px corners and 20 px tiles, each one clipped to
	 * its piece. The offsets of 36 = 8+20+8 place the sheet's right or bottom edge on the frame
	 * edge. Anchors 20, 24 and 36 are TOP|LEFT, TOP|RIGHT and BOTTOM|LEFT.
	 */
	public static void paintFrameItem(Graphics g, int x, int y, int width, int height) 
	{			
	 
		int i;
		//corners
		g.setClip(x, y, 8, 8);
		g.drawImage(resImages[22], x, y, 20);
		
		g.setClip(x + width - 8, y, 8, 8);
		g.drawImage(resImages[22], x +width-36, y, 20);
		
		g.setClip(x, y + height - 8, 8, 8);
		g.drawImage(resImages[22], x, y + height-36, 20);
		
		
		g.setClip(x + width - 8, y + height - 8, 8, 8);
		g.drawImage(resImages[22], x+width-36, y + height-36, 20);
				  
		 
		// The loop runs (width-16)/20 + 1 times. When width-16 is a multiple of 20, the last
		// tile's clip is 0 wide and draws nothing. Width 56 gives tiles of 20, 20 and 0.
		for(i = 0; i <= (width - 16) / 20;i++)
		{
			g.setClip(x + 8 + i * 20, y, Math.min(width - 16 - i * 20, 20), 8);
			g.drawImage(resImages[22], x + i * 20, y, 20);
			
			g.setClip(x + 8 + i * 20, y + height - 8, Math.min(width - 16 - i * 20, 20), 8);
			// The BOTTOM anchor at y+height puts the sheet's bottom 8 rows inside the clip.
			g.drawImage(resImages[22], x + i * 20, y + height, 36);
						
		}
		
		for(i = 0;i <= (height - 16) / 20;i++)
		{
			g.setClip(x, y + 8 + i * 20, 8, Math.min(height - 16 - i * 20, 20));
			g.drawImage(resImages[22], x , y + i * 20, 20);		
			
			g.setClip(x + width - 8, y + 8 + i * 20, 8, Math.min(height - 16 - i * 20, 20));
			// The RIGHT anchor at x+width puts the sheet's right 8 columns inside the clip.
			g.drawImage(resImages[22], x +width , y + i * 20, 24);		
									
		}
	 
		for(i = 0;i <= (width - 16) / 20;i++)
			for(int j = 0;j <= (height - 16) / 20;j++)
			{
				g.setClip(x + 8 + i * 20, y + 8 + j * 20, Math.min(width - 16 - i * 20, 20), Math.min(height - 16 - j * 20, 20));
				g.drawImage(resImages[22], x + i * 20, y + j * 20, 20);			
			}
			
		 
	}
}
