package com.oblanex.DM;
import com.oblanex.utils.SSFont;
import com.oblanex.utils.SSFunctions;

import javax.microedition.lcdui.Graphics;

public class GameCanvas {

private static GameEngine a;

public static int menuWidthoutHeight;
public static SSFont[] resFonts = new SSFont[7];
public static int menuLineHeight;

public static int ANCHOR_TOP_LEFT = 20;
public static int ANCHOR_TOP_RIGHT = 24;
public static int ANCHOR_TOP_CENTER = 17;

public static short[] tracePointsMiniMap = null;
public static short maxTracePointX=0, maxTracePointY=0;

private static int b;
public static int fontSmallHeight;
private static int c = 14;
// speed bar width
private static int e = 60;
// top HUD height
private static int h;
private static int i;
public static SSFont fontSmallBold;
// checkpoint ranking rows: name, position, time
private static String[] a_3;


    private static void a(Graphics g){
        if(GameEngine.state==60 || GameEngine.state==40 || GameEngine.state==43
            || GameEngine.state==47
            || GameEngine.state==51
            || GameEngine.state==55){

            // start countdown
            SSFont font =resFonts[6];
            if(GameEngine.currentFrame<=60){
                // Countdown digit is (80 - frame) / 20. Frame 0 shows 4, frames 1-20 show 3, 21-40
                // show 2 and 41-60 show 1, so "GO!" appears from frame 61.
                font.drawString(g, new StringBuilder().append(((80-GameEngine.currentFrame)/20)).append("...").toString().toCharArray(), 160, 130, 3);
            } else {
                font.drawString(g, "GO!".toCharArray(), 160, 130, 3);
            }
        } else if(GameEngine.state==67){
            // In a championship, the result screen waits while the player's bike still has speed.
            // Until then it shows the skill-points overlay and skips the HUD clip reset.
            if(GameEngine.isChampionship && GameEngine.player.speed!=0){
                b(g);
                return;
            }

            resetClip(g);

            if(GameEngine.contrareloj){
                // The time-trial result reports lap - 1 as the number of completed laps.
                a().drawFastString(g, new StringBuilder().append(GameEngine.lang[83]).append(" ").append((GameEngine.player.lap-1)).append(" ").append(GameEngine.lang[43]).toString().toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3);
            } else {
                a().drawString(g, GameEngine.lang[84].toCharArray(), 160, 120, 3);

                // Only positions 1 to 6 get an ordinal suffix. Any other position is shown as the
                // bare number.
                String num=GameEngine.player.position+"";
                switch(GameEngine.player.position){
                    case 1:
                        num+=GameEngine.lang[185]+" ";
                        break;
                    case 2:
                        num+=GameEngine.lang[186]+" ";
                        break;
                    case 3:
                        num+=GameEngine.lang[187]+" ";
                        break;
                    case 4:
                    case 5:
                    case 6:
                        num+=GameEngine.lang[188]+" ";
                        break;
                    default:
                        break;
                }
                a().drawString(g, (num+GameEngine.lang[61]).toCharArray(), 160, 120+a().getFontHeight()*2, 3);
            }
            return;
        } else if(GameEngine.player.inverseDirectionTime!=0){
            a().drawString(g, GameEngine.lang[196].toCharArray(), 160, 60, 3);
        } else if(GameEngine.player.checkCrossed_blue_time!=0 && GameEngine.player.checkCrossed_blue_time+40L>GameEngine.currentFrame){
            if(GameEngine.contrareloj){
                a().drawString(g, GameEngine.lang[82].toCharArray(), 160, 120, 3);
            } else{
                // The ranking is fetched once, on the frame right after the crossing. Later frames
                // redraw the cached rows in a_3.
                if(GameEngine.player.checkCrossed_blue_time+1==GameEngine.currentFrame){
                    a_3=GameEngine.findTimePosInCheck();
                }

                a().drawString(g, GameEngine.lang[105].toCharArray(), 160, 60, 3);
                int y=60+a().getFontHeight();

                // If the first row's name equals getNameByIndex(-1), a single row is drawn under
                // lang[106]. Otherwise the whole table is drawn.
                if(!a_3[0].equals(GameEngine.getNameByIndex(-1))){
                    g.setColor(16777215);
                    // The clip is 1 px tall, so only the separator line is painted.
                    g.setClip(40, y, 280, 1);
                    g.drawLine(40, y, 280, y);

                    y+=a().getFontHeight();
                    SSFont font =resFonts[3];

                    // Rows are triples of name, position and time. a_3.length must be a multiple
                    // of 3.
                    for(int i=0; i<a_3.length; i+=3){
                        if(i==3)
                            font=resFonts[3];

                        font.drawString(g, (a_3[i+1]+". "+a_3[i]).toCharArray(), 40, y, ANCHOR_TOP_LEFT);
                        font.drawString(g, a_3[i+2].toCharArray(), 280, y, ANCHOR_TOP_RIGHT);
                        y+=font.getFontHeight()+5;
                    }
                } else {
                    SSFont font=resFonts[3];

                    y+=font.getFontHeight();
                    
                    font.drawString(g, GameEngine.lang[106].toCharArray(), 160, y, 3); y+=a().getFontHeight();

                    g.setColor(16777215);
                    g.setClip(40, y, 280, 1);
                    g.drawLine(40, y, 280, y); y+=a().getFontHeight();

                    fontSmallBold.drawString(g, (a_3[1]+". "+a_3[0]).toCharArray(), 40, y, ANCHOR_TOP_LEFT);
                    fontSmallBold.drawString(g, a_3[2].toCharArray(), 280, y, ANCHOR_TOP_RIGHT);
                }
            }
        } else if(GameEngine.isChampionship && GameEngine.player.checkCrossed_blue_time!=0 && GameEngine.player.checkCrossed_blue_time+80L>GameEngine.currentFrame){
            b(g);
        }
    }

    /**
     * Draws points for skills earned (raceSkills) but not yet shown (raceSkillsShow). One such
     * skill shows its name and value. Several show the summed value and the count. None draws
     * nothing.
     */
    private static void b(Graphics g){
        int skillPos=-1;
        int raceSkillsCount=0;
        int skillValue=0;
        for(int i=0; i<Moto.raceSkills.length; i++){
            if(Moto.raceSkills[i] && !Moto.raceSkillsShow[i]){
                if(raceSkillsCount==0)
                    skillPos=i;
                skillValue+=Moto.RACE_SKILLS[i];
                raceSkillsCount++;
            }
        }

        if(raceSkillsCount==1){
            String[] lines = a(skillPos);

            a().drawString(g, lines[1].toCharArray(), 80, 60, ANCHOR_TOP_LEFT);
            fontSmallBold.drawString(g, lines[0].toCharArray(), 80, 60+menuLineHeight+fontSmallHeight, ANCHOR_TOP_LEFT);
        } else if(raceSkillsCount>1){
            String points=SSFunctions.replace(GameEngine.lang[160], "$NUMBER$", raceSkillsCount+"");
            a().drawString(g, (skillValue+" "+GameEngine.lang[64]).toCharArray(), 80, 60, ANCHOR_TOP_LEFT);
            fontSmallBold.drawString(g, points.toCharArray(), 80, 60+menuLineHeight+fontSmallHeight, ANCHOR_TOP_LEFT);
        }
    }

    /**
     * Maps a skill index to a label and its point value. The lang indices are not in index order.
     * Indices 9-12 share lang[153], with $x$ set to 2-5. Any other index returns two nulls.
     */
    private static String[] a(int pos){
        String[] lines=new String[2];
        switch(pos){
            case 0:
                lines[0]=GameEngine.lang[150];
                lines[1]=Moto.RACE_SKILLS[0]+" "+GameEngine.lang[64];
                break;
            case 1:
                lines[0]=GameEngine.lang[151];
                lines[1]=Moto.RACE_SKILLS[1]+" "+GameEngine.lang[64];
                break;
            case 2:
                lines[0]=GameEngine.lang[155];
                lines[1]=Moto.RACE_SKILLS[2]+" "+GameEngine.lang[64];
                break;
            case 3:
                lines[0]=GameEngine.lang[154];
                lines[1]=Moto.RACE_SKILLS[3]+" "+GameEngine.lang[64];
                break;
            case 4:
                lines[0]=GameEngine.lang[159];
                lines[1]=Moto.RACE_SKILLS[4]+" "+GameEngine.lang[64];
                break;
            case 5:
                lines[0]=GameEngine.lang[156];
                lines[1]=Moto.RACE_SKILLS[5]+" "+GameEngine.lang[64];
                break;
            case 6:
                lines[0]=GameEngine.lang[157];
                lines[1]=Moto.RACE_SKILLS[6]+" "+GameEngine.lang[64];
                break;
            case 7:
                lines[0]=GameEngine.lang[158];
                lines[1]=Moto.RACE_SKILLS[7]+" "+GameEngine.lang[64];
                break;
            case 8:
                lines[0]=GameEngine.lang[152];
                lines[1]=Moto.RACE_SKILLS[8]+" "+GameEngine.lang[64];
                break;
            case 9:
                lines[0]=SSFunctions.replace(GameEngine.lang[153], "$x$", "2");
                lines[1]=Moto.RACE_SKILLS[9]+" "+GameEngine.lang[64];
                break;
            case 10:
                lines[0]=SSFunctions.replace(GameEngine.lang[153], "$x$", "3");
                lines[1]=Moto.RACE_SKILLS[10]+" "+GameEngine.lang[64];
                break;
            case 11:
                lines[0]=SSFunctions.replace(GameEngine.lang[153], "$x$", "4");
                lines[1]=Moto.RACE_SKILLS[11]+" "+GameEngine.lang[64];
                break;
            case 12:
                lines[0]=SSFunctions.replace(GameEngine.lang[153], "$x$", "5");
                lines[1]=Moto.RACE_SKILLS[12]+" "+GameEngine.lang[64];
                break;
            default:
                break;
        }
        return lines;
    }

    /**
     * Minimap: tracePointsMiniMap must be non-null and hold x,y pairs. The clip covers the largest
     * coordinates plus a 10 px margin.
     */
    private static void a(Graphics g, int x, int y){
        g.setClip(x, y, maxTracePointX+10, maxTracePointY+10);

        // track shadow
        g.setColor(0);
        // The shadow is drawn 1 px down-right first, so the track painted next covers it. The last
        // pair joins back to pair 0 to close the loop.
        for(int i=0;i<tracePointsMiniMap.length;i+=2){
            if(i>tracePointsMiniMap.length-4)
                g.drawLine(x+tracePointsMiniMap[i]+1, y+tracePointsMiniMap[i+1]+1, x+tracePointsMiniMap[0]+1, y+tracePointsMiniMap[1]+1);
            else
                g.drawLine(x+tracePointsMiniMap[i]+1, y+tracePointsMiniMap[i+1]+1, x+tracePointsMiniMap[i+2]+1, y+tracePointsMiniMap[i+3]+1);
        }

        g.setColor(10865407);
        for(int i=0;i<tracePointsMiniMap.length;i+=2){
            if(i>tracePointsMiniMap.length-4){
                // The start-point dot is drawn only once, during the closing segment.
                g.fillArc(x-2+tracePointsMiniMap[0], y-2+tracePointsMiniMap[1], 4, 4, 0, 360);

                g.drawLine(x+tracePointsMiniMap[i], y+tracePointsMiniMap[i+1], x+tracePointsMiniMap[0], y+tracePointsMiniMap[1]);
            } else
                g.drawLine(x+tracePointsMiniMap[i], y+tracePointsMiniMap[i+1], x+tracePointsMiniMap[i+2], y+tracePointsMiniMap[i+3]);
        }

        int[] miniMapPosition=GameEngine.player.getMyPositionXY();
        g.setColor(16743452);
        // World coordinates are divided by 32 to reach minimap scale, e.g. 3200 becomes 100 px.
        g.fillArc(x-2+miniMapPosition[0]/32, y-2+miniMapPosition[1]/32, 4, 4, 0, 360);

        if(GameEngine.numEnemies!=0){
            for(int i=0;i<GameEngine.numEnemies;i++){
                // Enemies with meta set are not drawn.
                if(GameEngine.enemy[i].meta)
                    continue;

                g.setColor(7735054);
                g.drawRect(x-1+GameEngine.enemy[i].motoX/32, y-1+GameEngine.enemy[i].motoY/32, 1, 1);
            }
        }
    }

    /**
     * Top HUD, clipped to height h: position out of numEnemies+1 riders, lap, and a timer chosen
     * by state.
     */
    private static void c(Graphics g){
        g.setClip(0, 0 , 320, h);

        SSFont font=resFonts[6];

        if(GameEngine.numEnemies!=0){
            font.drawString(g, GameEngine.lang[163].toCharArray(), 0, 0, ANCHOR_TOP_LEFT);
            font.drawString(g, ((GameEngine.player.position)+"/"+(GameEngine.numEnemies+1)).toCharArray(), 0, menuWidthoutHeight, ANCHOR_TOP_LEFT);
        }

        // Mode 6 shows only the lap number. Modes 3 and 5 show no lap at all.
        if(GameEngine.gameMode==6){
            font.drawString(g, GameEngine.lang[43].toCharArray(), 320, 0, ANCHOR_TOP_RIGHT);
            font.drawString(g, ((GameEngine.player.lap)+"").toCharArray(), 320, menuWidthoutHeight, ANCHOR_TOP_RIGHT);
        } else if(GameEngine.raceLapsToEnd!=0 && GameEngine.gameMode!=3 && GameEngine.gameMode!=5){
            font.drawString(g, GameEngine.lang[43].toCharArray(), 320, 0, ANCHOR_TOP_RIGHT);

            // On the result screen the counter shows total/total instead of the live lap.
            if(GameEngine.state==67)
                font.drawString(g, ((GameEngine.raceLapsToEnd)+"/"+(GameEngine.raceLapsToEnd)).toCharArray(), 320, menuWidthoutHeight, ANCHOR_TOP_RIGHT);
            else
                font.drawString(g, ((GameEngine.player.lap)+"/"+(GameEngine.raceLapsToEnd)).toCharArray(), 320, menuWidthoutHeight, ANCHOR_TOP_RIGHT);
        }

        font.drawString(g, GameEngine.lang[63].toCharArray(), 160, 0, ANCHOR_TOP_CENTER);

        if(GameEngine.state==67){//showing final result
            // player.position must be at least 1, since it indexes raceTimes from 0.
            font.drawString(g, getTimeStringMinutesSeconds(GameEngine.raceTimes[GameEngine.player.position-1][1]).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        } else if(GameEngine.state==60)
            font.drawString(g, "00.00".toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        else if(GameEngine.state==44 || GameEngine.state==43
                || (GameEngine.gameMode==3 && (GameEngine.state==61 
                            || GameEngine.state==62 
                            || GameEngine.state==63 
                            || GameEngine.state==64
                            || GameEngine.state==66))){
            font.drawString(g, getTimeStringMinutesSeconds(GameEngine.currentFrameBreaking).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        } else if(GameEngine.state==52 || GameEngine.state==51
                    || GameEngine.state==53 || GameEngine.state==56 || GameEngine.state==57 || GameEngine.state==55
                    || ((GameEngine.gameMode==5 || GameEngine.gameMode==6)
                            && (GameEngine.state==61 
                            || GameEngine.state==62 
                            || GameEngine.state==63 
                            || GameEngine.state==64
                            || GameEngine.state==66))){
            font.drawString(g, getTimeStringMinutesSeconds(GameEngine.currentFrameMinicircuit).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        } else if(GameEngine.contrareloj)
            font.drawString(g, getTimeStringMinutesSeconds(GameEngine.contrarelojTime).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        else
            font.drawString(g, getTimeStringMinutesSeconds(GameEngine.currentFrame).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
    }

    /**
     * Speedometer at the bottom of a 240 px high screen. The bar sits one text row above the speed
     * and gear text.
     */
    private static void a(Graphics g, int x){
        SSFont font=resFonts[6];

        int posX=x;
        int posY=240-2*menuWidthoutHeight;

        GameCanvas.i=35;

        // Speed is right-aligned to the bar's right edge, x + e + 5.
        font.drawString(g, (""+GameEngine.player.speed).toCharArray(), x+e+5, posY, ANCHOR_TOP_RIGHT);

        // Manual mode shows the gear, or N for neutral. Any other driving mode shows A.
        if(GameEngine.player.drivingMode==1){
            if(GameEngine.player.currentGear==0)
                font.drawString(g, "N".toCharArray(), x+font.getFontHeight(), posY, ANCHOR_TOP_CENTER);
            else
                font.drawString(g, (""+GameEngine.player.currentGear).toCharArray(), x+font.getFontHeight(), posY, ANCHOR_TOP_CENTER);
        } else
            font.drawString(g, "A".toCharArray(), x+font.getFontHeight(), posY, ANCHOR_TOP_CENTER);

        // bar fill on a 0..3*e scale: green, yellow and red thirds
        int speedSpeedometerWidth;
        if(GameEngine.player.drivingMode==1){
            if(GameEngine.player.currentGear==0)
                speedSpeedometerWidth=0;
            else if(GameEngine.player.currentGear==1){
                // The fill is computed on a 0..3e scale (0..180 with e = 60). The gear's
                // MAX_SPEED_MANUAL entry, or rangeMaxSpeed in automatic, must be non-zero.
                speedSpeedometerWidth=e*3*(GameEngine.player.speed)/(Moto.MAX_SPEED_MANUAL[GameEngine.player.currentGear]);
            } else {
                speedSpeedometerWidth=e*3*(GameEngine.player.speed)/(Moto.MAX_SPEED_MANUAL[GameEngine.player.currentGear]);

                // Above first gear only the top of the scale is kept and stretched 4 times.
                // Example: 75% of the gear's max gives 135; (135 - 105) * 4 = 120, which lands in
                // the yellow third.
                speedSpeedometerWidth-=e*2-15;speedSpeedometerWidth*=4;
            }
        } else
            speedSpeedometerWidth=e*3*(GameEngine.player.speed)/(GameEngine.player.rangeMaxSpeed);

        // Caps the fill so the stretched value cannot exceed the scale.
        if(speedSpeedometerWidth>e*3)
            speedSpeedometerWidth=e*3;

        // The clip is e+2 by 12 px, just enough for the e by 10 outline.
        g.setClip(posX+5, 240-3*menuWidthoutHeight, e+1+1, 12);

        // White outline over a dark grey (0x333333) background.
        g.setColor(16777215);
        g.drawRect(posX+5, 240-3*menuWidthoutHeight, e, 10);

        g.setColor(3355443);
        g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, e-1, 9);

        if(speedSpeedometerWidth==0)
            return;
        else if(speedSpeedometerWidth<=e){
            // Each scale third of e maps to e/3 px on screen. width/6*2 keeps steps even, e.g. 45
            // becomes 7*2 = 14 px.
            int percentage=speedSpeedometerWidth/6;percentage*=2;
            
            // Green, yellow and red thirds start at posX+6, posX+6+e/3 and posX+6+2*(e/3).
            g.setColor(65280);
            g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, percentage, 9);
        } else if(speedSpeedometerWidth<=e*2){
            int percentage=(speedSpeedometerWidth-e)/6;percentage*=2;

            g.setColor(65280);
            g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, e/3, 9);

            g.setColor(16776960);
            g.fillRect(posX+6+e/3, 240-3*menuWidthoutHeight+1, percentage, 9);
        } else{
            int percentage=(speedSpeedometerWidth-e*2)/6;percentage*=2;
            // The red part is capped at e/3-1 px, so 20 + 20 + 19 = 59 px fills exactly the e-1
            // interior.
            if(percentage>(e/3-1))
                percentage=e/3-1;

            g.setColor(65280);
            g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, e/3, 9);

            g.setColor(16776960);
            g.fillRect(posX+6+e/3, 240-3*menuWidthoutHeight+1, e/3, 9);

            g.setColor(16711680);
            g.fillRect(posX+6+2*(e/3), 240-3*menuWidthoutHeight+1, percentage, 9);
        }
    }
}
