package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSDeviceInfo;
import com.oblanex.utils.SSFont;
import com.oblanex.utils.SSFunctions;
import com.oblanex.utils.SSResourceManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
{
    //	 RECURSOS GLOBALES
    public static SSAnimation resAnimations[] = new SSAnimation[15];
    public static Image resImages[] = new Image[25];
    public static SSFont[] resFonts = new SSFont[7];
    
    private static GameEngine a;
    public static int menuWidthoutHeight;
    public static int menuLineHeight;
    public static int smallLineHeight;
    public static int smallBoldLineHeight;
    public static SSResourceManager resManager=null;
    
    public static boolean motoAlone;
    
    //  DIMENSIONES DE LOS OBJETOS
    public static int skyWidth, skyHeight;
    public static int cloudBigWidth, cloudBigHeight;
    public static int cloudSmallWidth, cloudSmallHeight;
    public static int fenceWidth, fenceHeight;
    public static int roadWidth, roadHeight;
    public static int mountainWidth, mountainHeight;
    //  NUMERO DE REPETICIONES DE LOS OBJETOS
    public static int numSky, numFence, numRoad, numMountain;
    //  DIMENSIONES DE LAS FUENTES
    public static int fontMenuHeight, fontSmallHeight;
    public static int iconWidth, iconHeight;
    //  TAMAÑO DE LOGO
    public static int logoHeight;
    //  TAMAÑO DE LAS FLECHAS Y OPCIONES
    public static int arrowHeight, arrowWidth, maxMenuHeight;
    //  ALTO DEL POPUP
    private static int d;
    public static int MAX_OPTIONS_MENU;
    //  TAMAÑO DEL MAPA
    private static int f, g;
    //  ANCHO DE LA HOJA DE CALCULOS
    private static int h;
    //  ALTO DEL MARCADOR DE VELOCIDAD
    private static int i;
    //  TAMAÑO DE LAS MOTOS
    public static int bikeWidth, bikeHeight;
    
    public static SSFont fontSmallBold;
    public static SSFont fontMenu2;
  
    //----------------------------------------------------------------------------
    // void resLoad(byte res, byte type) Carga un recurso concreto
    //----------------------------------------------------------------------------
    public static void resLoad(byte res, byte type)
    
    {
        System.out.println("   Load resource res="+res+" type="+type);
        
        
        // Every inner branch returns, so the outer cases never fall into each other. An unmatched
        // res under type 4 drops into default, which also returns.
        switch (type)
        {
            case 0:
                // A non-null slot counts as cached: res becomes -1 so the inner switch returns
                // without reloading, and resUnload nulls the slot to allow a reload. res must be a
                // valid index for the array of its type. A negative value throws
                // ArrayIndexOutOfBoundsException here, before the switch.
                if (resAnimations[res]!=null)
                {
                    System.out.println("     RES_CACHE: LQA resource number "+res+" already loaded");
                    res=-1;
                }
                
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/motos.lqa"),0);
                        bikeWidth=resAnimations[res].getFrameWidth(6);
                        bikeHeight=resAnimations[res].getFrameHeight(6);
                        
                        return;
                    case 1:
                        // Slots 3, 2 and 1 are filled together under number 1, but the cache check
                        // only tests slot 1. Numbers 2 and 3 fall to the default branch, so these
                        // slots load only through number 1. Unloading 1 leaves 2 and 3 set until 1
                        // is loaded again.
                        resAnimations[3] = new SSAnimation(SSFunctions.getResourceAsStream("/motos.lqa"),3);
                        resAnimations[2] = new SSAnimation(SSFunctions.getResourceAsStream("/motos.lqa"),2);
                        resAnimations[1] = new SSAnimation(SSFunctions.getResourceAsStream("/motos.lqa"),1);
                        return;
                    case 4:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/objetos.lqa"));
                        return;
                    case 5:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/sombras_objetos.lqa"));
                        return;
                    case 6:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/rollover.lqa"));
                        return;
                    case 7:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/arrows.lqa"));
                        // Two pixels of padding are added to the arrow frame size.
                        arrowWidth= resAnimations[7].getWidthAnimation(2)+2;
                        arrowHeight= resAnimations[7].getHeightAnimation(2)+2;
                        return;
                    case 8:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/scoreBoard.lqa"));
                        h   = resAnimations[8].getWidthAnimation(0);
                        resAnimations[8].getHeightAnimation(0);
                        return;
                    case 9:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/mapas.lqa"));
                        f = resAnimations[9].getWidthAnimation(1);
                        g = resAnimations[9].getHeightAnimation(1);
                        return;
                    
                    case 10:
                    {
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/moto_minijuegos.lqa"));
                        // Reads roadHeight, so road.png (image 13) must be loaded before this;
                        // otherwise roadHeight is still 0 and the value is 192.
                        GameEngine.yMotoWheelie = 192-roadHeight;
                    }    
                    return;
                    
                    case 11:
		      		resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/casco.lqa"));
                    resAnimations[res].getWidthAnimation(0);
                    return;
                    
                    case 12:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/introChamphionship.lqa"));
                        return;
                    
                    case 13:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/rueda_roja.lqa"));
                        return;
                    
                    case 14:
                        resAnimations[res] = new SSAnimation(SSFunctions.getResourceAsStream("/money.lqa"));
                        // Four pixels of gap follow each icon horizontally.
                        iconWidth  = resAnimations[14].getFrameWidth(0)+4;
                        iconHeight = resAnimations[14].getFrameHeight(0);
                        return;
           
                    default:
                        System.out.println("ERRROR: Can't load LQA resource number "+res);
                        return;
                }
            
            case 1:
                if (resImages[res]!=null)
                {
                    System.out.println("      RES_CACHE: PNG resource number "+res+" already loaded");
                    res=-1;
                }
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        resImages[res] = resManager.getImage("splash.png");
                        return;
                    case 1:
                        resImages[res] = resManager.getImage("cover.png");
                        return;
                    case 2:
                        resImages[res] = resManager.getImage("mockup.png");
                        return;
                    case 3:
                        resImages[res] = resManager.getImage("menu_bg.png");
                        return;
                    case 4:
                        resImages[res] = resManager.getImage("menu_bg2.png");
                        return;
                    case 5:
                        resImages[res] = resManager.getImage("menu_bg3.png");
                        return;
                    case 6:
                        resImages[res] = resManager.getImage("logo.png");
                        logoHeight = resImages[res].getHeight();
                        return;
                    case 8:
                        resImages[res] = resManager.getImage("velocimeter.png");
                        resImages[8].getWidth();
                        i = resImages[8].getHeight();
                        return;
                    //  FONDO DEL TRACK
                    case 9:
                        resImages[res] = resManager.getImage("sky.png");
                        skyWidth = resImages[9].getWidth();
                        skyHeight = resImages[9].getHeight();
                        // Enough copies to cover 320 pixels, plus one for a tile that is partly
                        // scrolled in. A 100-pixel sky gives 320/100+1 = 4.
                        numSky = 320/skyWidth+1;
                        GameEngine.ySky = 48;
                        return;
                    case 10:
                        resImages[10] = resManager.getImage("cloud_big.png");
                        cloudBigWidth = resImages[10].getWidth();
                        cloudBigHeight = resImages[10].getHeight();
                        GameEngine.yCloudBig = 60;
                        return;
                    case 11:
                        resImages[11] = resManager.getImage( "cloud_small.png");
                        cloudSmallWidth = resImages[11].getWidth();
                        cloudSmallHeight = resImages[11].getHeight();
                        GameEngine.yCloudSmall = 60;
                        return;
                    case 12:
                        resImages[12] = resManager.getImage("fence.png");
                        fenceWidth = resImages[12].getWidth();
                        fenceHeight = resImages[12].getHeight();
                        numFence = 320/fenceWidth+1;
                        // Same order rule as the wheelie line: road.png (13) must be loaded first,
                        // or the fence is placed at 192 instead of on top of the road.
                        GameEngine.yFence = 192-roadHeight;
                        return;
                    case 13:
                        resImages[13] = resManager.getImage("road.png");
                        roadWidth = resImages[13].getWidth();
                        roadHeight = resImages[13].getHeight();
                        numRoad = 320/roadWidth+1;
                        GameEngine.yRoad = 192;
                        return;
                    case 14:
                        resImages[14] = resManager.getImage("mountain.png");
                        mountainWidth = resImages[14].getWidth();
                        mountainHeight = resImages[14].getHeight();
                        numMountain = 320/mountainWidth+1;
                        // Sits 4 pixels above the 192 line, independent of the road height.
                        GameEngine.yMountain = 192-mountainHeight-4;
                        return;			
                    case 16:
                        resImages[res] = resManager.getImage("selector.png");
                        return;	
                    case 17:
                        resImages[res] = resManager.getImage( "moto.png");
                        return;	
                    case 18:
                        resImages[res] = resManager.getImage("popup.png");
                        d = resImages[res].getHeight();
                        return;
                    case 19:
                        resImages[res] = resManager.getImage( "moto4.png");
                        return;
                    
                    case 20:
                        resImages[20] = resManager.getImage("endChamphionship.png");
                        return;
                    
                    case 21:
                        resImages[res] = resManager.getImage("flagsEndGame.png");
                        return;
                    case 22:
                        resImages[res] = resManager.getImage("trophyPopup.png");
                        return;
                    case 23:
		      				resImages[23] = resManager.getImage("copa.png");
                        return;
                    
                    case 24:
                        resImages[res] = resManager.getImage("arrow_enhance.png");
                        return;
                    
                    default:
                        System.out.println("ERRROR: Can't load PNG resource number "+res);
                        return;
                }
            
            case 2:
                if (resFonts[res]!=null)
                {
                    System.out.println("      RES_CACHE: SSF resource number "+res+" already loaded");
                    res=-1;
                }
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        // Fonts 0 and 6 read the same file. Only 0 gets the extra table, and a()
                        // uses 6 when 0 is absent.
                        resFonts[res] = new SSFont(resManager.getResourceAsStream("fontMenu.ssf"), new int[][]{{33539398},{32571295}});
                        menuLineHeight       = resFonts[res].getFontHeight() + resFonts[res].getLineSpacing();
                        fontMenuHeight       = resFonts[res].getFontHeight();
                        return;
                    
                    case 1:
                        resFonts[res] = new SSFont(resManager.getResourceAsStream("fontMenu2.ssf"), (int[][])null);
                        fontMenu2=resFonts[res];
                        return;
                    
                    case 2:
                        resFonts[res] = new SSFont(resManager.getResourceAsStream("fontSmall.ssf"), (int[][])null);
                        smallLineHeight       = resFonts[res].getFontHeight() + resFonts[res].getLineSpacing();
                        fontSmallHeight       = resFonts[res].getFontHeight();
                        return;
                        
                    case 3:
                        resFonts[res] = new SSFont(resManager.getResourceAsStream("fontSmall2.ssf"), (int[][])null);
                        smallBoldLineHeight = resFonts[res].getFontHeight() + resFonts[res].getLineSpacing();
                        fontSmallBold=resFonts[res];
                        return;
                    case 4:

			resFonts[res] = new SSFont(resManager.getResourceAsStream("fontNumbersBig.ssf"), (int[][])null);
                        return;
                    case 5:

			resFonts[res] = new SSFont(resManager.getResourceAsStream("fontNumbersSmall.ssf"), (int[][])null);
                        return;
                    case 6:
                        resFonts[res] = new SSFont(resManager.getResourceAsStream("fontMenu.ssf"), (int[][])null);
                        // Line height of the fallback menu font; it is set only when font 6 is
                        // loaded.
                        menuWidthoutHeight = resFonts[res].getFontHeight() + resFonts[res].getLineSpacing();
                        return;

                    default:
                        System.out.println("ERRROR: Can't load SSF resource number "+res);
                        return;
                }
            
            // Type 3 has no cache check, so each call recomputes the menu layout from whatever is
            // loaded at that moment.
            case 3:
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        // Needs logoHeight, menuLineHeight and arrowHeight already set, so logo
                        // image 6, menu font 0 and arrow animation 7 must be loaded first.
                        // Example: 240 - 40 - 15*5 - 12*2 = 101 pixels of menu space.
                        maxMenuHeight = 240 - logoHeight - (menuLineHeight * 5) - arrowHeight*2;
                        // Also needs resAnimations[6] and resFonts[0] loaded, or this throws
                        // NullPointerException. Each option takes the rollover height minus the
                        // font spacing, so rows 20 high with 2 of spacing fit 101/18 = 5 options.
                        MAX_OPTIONS_MENU = maxMenuHeight/(resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing() );
                        
                        return;
                    default:
                        System.out.println("ERRROR: Can't load SSF resource number "+res);
                        return;
                }
            
                        
            case 4:
                
                switch (res)
                {
                    case 0:
                        
                        motoAlone=false;
                        
                        System.out.println("------------>CARGANDO MAPA "+GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA]);
                        
                        // The map file is "mapa" + number + ".lev". The number comes from the
                        // current race definition in a championship and from the circuit option in
                        // a quick race.
                        if( GameEngine.isChampionship )
                            GameEngine.loadMap( "mapa"+GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA]+".lev");
                        else
                            GameEngine.loadMap( "mapa"+GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_CIRCUIT]+".lev");
                        
                        // Runs after loadMap, so the game starts from the map just read.
                        GameEngine.initializeGame();
                        
                        return;
                        
                    case 1:
                        
                        a.loadTrackPieces( "dani.bin" );
                        
                        return;
                    
                    case 2:
                        
                        initBBuffer();
                        
                        return;
                    
                    case 3:
                        
                        motoAlone=true;
                        
                        // Enemies are cleared before the map load and object setup, so those steps
                        // see zero enemies. motoAlone marks this single-bike mode for later code.
                        GameEngine.numEnemies=0;
                        
                        GameEngine.loadMap( "mapaAceleracion.lev");
                        
                        GameEngine.initializeObjects();
                        
                        // Runs after initializeObjects, because it works on the objects just
                        // created.
                        calculateVisibleObjects();
                        
                        return;
                        
                    case 4:
                        
                        motoAlone=true;
                        
                        GameEngine.numEnemies=0;
                        
                        GameEngine.loadMap( "mapaFrenada.lev");
                        
                        GameEngine.initializeObjects();

                        calculateVisibleObjects();
                        
                        return;
                        
                        
                    case 5:
                        
                        motoAlone=true;
                        
                        GameEngine.numEnemies=0;
                        
                        GameEngine.loadMap("mapaZigZag.lev");
                        
                        GameEngine.initializeObjects();
                        
                        calculateVisibleObjects();
                        
                        return;
                    case 6:
                        
                        motoAlone=true;
                        
                        GameEngine.numEnemies=0;
                        
		    	GameEngine.loadMap("mapaMiniCircuit.lev");
                        
                        GameEngine.initializeObjects();
                        
                        calculateVisibleObjects();
                        
                        return;
                }
                
			default:
				return;
        
        }
    }
    
    //----------------------------------------------------------------------------
    // void resUnload(byte res, byte type)  Descarga un recurso concreto
    //----------------------------------------------------------------------------
    public static void resUnload(byte res, byte type)
    
    {
        // Only types 0-2 cache anything. Types 3 and 4 are ignored here, and nulling a slot lets
        // the next resLoad rebuild it.
        switch (type)
        {
            case 0:
                resAnimations[res] = null;
                break;
            case 1:
                resImages[res] = null;
                break;
            case 2:
                resFonts[res] = null;
                break;
        }
    }
    
    //----------------------------------------------------------------------------
    // SSFont a() Fuente del menu, o la de reserva si no esta cargada
    //----------------------------------------------------------------------------
    private static SSFont a()
    {
        // Prefers menu font 0 and falls back to font 6 when 0 is not loaded.
        if ( resFonts[0]==null )
            return resFonts[6];
        else
            return resFonts[0];
    }
    
    //----------------------------------------------------------------------------
    // void paintMinigameAcceleration(Graphics g)
    //----------------------------------------------------------------------------
    public static void paintMinigameAcceleration(Graphics g)
    
    {
        paintMinigameCircuit( g );
        // In state 40 with the popup flag set, only the popup is drawn over the circuit. The bar
        // shows in state 41, or for 2000 ms after timeAccelaration.
        if( GameEngine.state==40 && GameEngine.isShowInfoPopup )
            a( g );
        else if( GameEngine.isShowInfoPopup && ( GameEngine.state==41 || System.currentTimeMillis()<GameEngine.timeAccelaration+2000) )
        {
            int x = 286;
            int w = 46;
            int margin = 3;
            // The clip starts at x-w = 240, a 53-pixel column, so strips that run past a band's
            // end stay within the bar area.
            g.setClip( x-w, GameEngine.yMinAcceleration-3, 53,  GameEngine.yMaxAcceleration+3);
        
            // FASE 1
            int yLine = GameEngine.yMinAcceleration+1;
            // Bands from the top: heightLimitAcceleration + 2*portion, then portion, 2*portion,
            // portion, and the rest down to yMaxAcceleration. Each band starts where the previous
            // one ends.
            int yLineLength = GameEngine.heightLimitAcceleration + GameEngine.portion*2;
            int colorFrom = 0x00;
            // Each 2-pixel strip steps a channel by 10, so 26 strips reach the 0xFF cap (0, 10 ...
            // 250, then capped).
            int colorFactor = 10;
            int stripHeight = 2;
            // Strips advance 2 pixels at a time. An odd band length draws one pixel into the next
            // band, which that band then paints over.
            while( yLine < GameEngine.yMinAcceleration+1+yLineLength )
            {
                g.setColor( 0, 0, colorFrom );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom += colorFactor;
                if( colorFrom>0xFF )
                    colorFrom = 0xFF;
                yLine += stripHeight;
            }
        
            // FASE 2
            colorFrom = 0;
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*2 + GameEngine.heightLimitAcceleration;
            yLineLength = GameEngine.portion;
            while( yLine < GameEngine.yMinAcceleration+1+yLineLength+ GameEngine.portion*2 + GameEngine.heightLimitAcceleration )
            {
                // Blue stays full while green ramps up from 0.
                g.setColor( 0, colorFrom, 0xFF );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom += colorFactor;
                if( colorFrom>0xFF )
                    colorFrom = 0xFF;
                yLine += stripHeight;
            }

            // FASE 3
            g.setColor( 0, colorFrom, 0xFF );
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*3 + GameEngine.heightLimitAcceleration;
            yLineLength = GameEngine.portion*2;
            g.fillRect( x-w+1, yLine, w-margin-1, yLineLength );

            // FASE 4
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*5 + GameEngine.heightLimitAcceleration;
            yLineLength = GameEngine.portion;
            while( yLine < GameEngine.yMinAcceleration+1+yLineLength + GameEngine.portion*5 + GameEngine.heightLimitAcceleration )
            {
                g.setColor( 0, colorFrom, 0xFF );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom -= colorFactor;
                if( colorFrom<0 )
                    colorFrom = 0;
                yLine += stripHeight;
            }
        
            // FASE 5
            colorFrom = 0xFF;
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*6 + GameEngine.heightLimitAcceleration ;
            while( yLine < GameEngine.yMaxAcceleration )
            {
                g.setColor( 0, 0, colorFrom );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom -= colorFactor;
                if( colorFrom<0 )
                    colorFrom = 0;
                yLine += stripHeight;
            }
            // PINTAMOS
            
            // RECUADRO
			g.setColor(0x00);
			// The outline spans w-margin+1 = 44 pixels, so the 42-pixel fill starting one pixel in
			// stays inside it.
			g.drawRect( x-w, GameEngine.yMinAcceleration, w-margin, GameEngine.sizeAcceleration );
			// VELOCIDAD MINIMA
			g.setColor( 0x00 );
			// The two ticks sit at the ends of the current-speed line, 6 pixels tall and centred
			// on heightAcceleration.
			g.drawRect( x-w, GameEngine.heightAcceleration-3, 1, 6 );
			// VELOCIDAD MAXIMA
			g.drawRect( x-w+w-margin-1, GameEngine.heightAcceleration-3, 1, 6 );
			// VELOCIDAD ACTUAL
			g.fillRect( x-w, GameEngine.heightAcceleration, w-margin, 1 );
			
			if( GameEngine.showStateAcceleration )
	       	{
                // oldStateAcceleration values 0, 1 and 2 each pick a label; any other value draws
                // none.
                switch( GameEngine.oldStateAcceleration )
                {
                    case 0:
                            a().drawString( g, GameEngine.lang[67].toCharArray(), x+19, 120, 10);
                        break;
                    case 1:
                            a().drawString( g, GameEngine.lang[76].toCharArray(), x+19, 120, 10);
                        break;
                    case 2:
                            a().drawString( g, GameEngine.lang[77].toCharArray(), x+19, 120, 10);
                        break;
                }
            }

            //PINTA EL INFO POPUP PASADOS DOS SEGUNDOS
            if(System.currentTimeMillis() > GameEngine.timeAccelaration+2000 && GameEngine.isShowInfoPopup)
            {
                // skReverse moves the hint to the right edge. It stays 4 pixels in from either
                // side.
                if(!SSDeviceInfo.skReverse)
                    fontSmallBold.drawString( g, GameEngine.lang[164].toCharArray(), 4, 240, 36 );
	    		else
	    			fontSmallBold.drawString( g, GameEngine.lang[164].toCharArray(), 320-4, 240, 40);
            }
		}
	    else if( GameEngine.state==42 )
        {
            // A championship shows the points earned. A quick race shows a message picked by the
            // points instead.
            if( GameEngine.isChampionship )
                a().drawString( g, (GameEngine.lang[65] + " : " + GameEngine.enhancementAccelerationPoints).toCharArray(), 160, 120, 3 );
            else
            {
                // 0 and 5 share the same text. Values other than 0, 5, 10 and 15 show no text, but
                // the soft keys are still drawn.
                switch( GameEngine.enhancementAccelerationPoints )
                {
                    case 0:
                    {
                        a().drawFastString( g, GameEngine.lang[33].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                    }
                    break;
                    case 5:
                    {
                        a().drawFastString( g, GameEngine.lang[33].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                    }
                    break;
                    case 10:
                        a().drawFastString( g, GameEngine.lang[32].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                        break;
                    case 15:
                        a().drawFastString( g, GameEngine.lang[31].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                        break;
                }
            }
            paintSoftKeys( g, GameEngine.lang[35],"" );
        }
    
    }
}
