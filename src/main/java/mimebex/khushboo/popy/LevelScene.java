/*
 * Builds and runs one level of a tile-based platform game. It loads the images, lays out brick,
 * vine and rope tile layers and prizes from per-theme tables, places the door, moon and enemies,
 * then paints the scene and advances play each frame. The constructor that takes a level, or
 * setLevel(), must run before paint() and update(). update() returns a state code the caller acts
 * on: 3 while playing, 5 once the exit door closes, 11 after level 18, 6 on game over and 12 right
 * after a respawn. Score, lives and screen size come from static fields of PopyCanvas, and sounds
 * go through the GameListener.
 */
package mimebex.khushboo.popy;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * One instance can be reused for later levels through setLevel(). That call reloads the sprites
 * and images, while the brick, vine and rope layers are created once and then cleared and
 * refilled.
 */
public final class LevelScene  
{
	
	/**
	 * Top-left pixel position of the skull image drawn during the lightning window. setupLevel()
	 * sets it only for levels 4, 10 and 17.
	 */
	int headX;
	int headY;
	/**
	 * Pixel y at which the player is put back after losing a life; both respawn paths in update()
	 * use x = 6 with it.
	 */
	private int startY=216;
	
	/**
	 * Scene result code returned by update(). It is static, so every LevelScene shares it. Both
	 * constructors and setLevel() reset it to 3; update() sets 5 when the door animation ends, 11
	 * when level 18 is finished and 6 when no lives remain.
	 */
	private static int state;
	
    /**
     * Cell size in pixels of the three tile layers. Prize positions use the same grid, so a cell
     * at column c and row r starts at pixel (c*8, r*9), and a 30 by 30 layer covers 240 by 270
     * pixels.
     */
    private static int tileWidth = 8;
    private static int tileHeight = 9;
    /**
     * Recreated by every loadAssets() call and given a reference back to this scene.
     */
    private  Player2 player;
    GameListener listener;
    private int levelId;
    /**
     * Number of prizes in the current level, copied from prizeCounts by loadPrizes(). paint()
     * reads this many entries of the themeItem rows of the prize tables, so it must not exceed
     * their length.
     */
    int prizeCount;
    /**
     * Each platform is one row of cells: tile 1 at its left cell, tile 2 across the middle and
     * tile 3 at its right cell. Row 28 is always a full-width floor of tile 2.
     */
    public TiledLayer bricks;
    public TiledLayer vines;
    public TiledLayer ropes; 
    /**
     * Exit door, hidden when loaded and painted only while visible. Once the player touches it,
     * update() steps it through doorFrames.
     */
    Sprite door; 
    /**
     * Enemies of the current level, or null for level 1, in which case both the paint and the
     * collision loops are skipped. The index order matters because update() moves particular
     * indices when the player respawns.
     */
    private Enemy[] enemies;
    /**
     * Index of the enemy that last hit the player. On levels 4, 5, 9 and 11, the dying player is
     * drawn at that enemy's position until it leaves the screen.
     */
    private int hitEnemyIndex;
    /**
     * Door frames 0 to 8 are each shown for two update() calls, and then frame 0 for two more. The
     * 20-entry sequence wraps back to index 0 after 20 nextFrame() calls, which is the moment
     * update() waits for.
     */
    private static int doorFrames[] = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 0, 0 };
    // number of prizes in each level
    private int prizeCounts[] = {27, 22, 28, 21, 26, 29, 32, 27, 21, 22, 26, 28, 29, 32, 27, 22, 28,32 };
    
    /**
     * Horizontal strip of prize pictures, 14 pixels per frame. paint() selects one frame by
     * clipping and shifting the strip.
     */
    private Image prizeImg;
    
    private Image skullImg;
    /**
     * Strip of explosion frames, 12 pixels each, indexed by prizeTimer in paint().
     */
    private Image explosionImg;
    /**
     * Flake positions for the snow levels 5 and 11. They are allocated only in that branch of
     * loadAssets(), and snowY starts at 0 from the allocation.
     */
    private int snowX[],snowY[];
	private Image snowImg[];    
	/**
	 * Replaced by a new Random on every updateSnow() call.
	 */
	private Random snowRandom;
	
	private Image moonImg;
	/**
	 * Moon frames are 100 by 95 pixels; setupLevel() chooses the frame, mirroring and position for
	 * each level.
	 */
	private Sprite moonSprite;
	private Image starImg[];
	/**
	 * Four star sprites with 12 by 14 frames; paint() advances each one by a single frame per
	 * call.
	 */
	private Sprite starSprite[];
	private Random starRandom;
	/**
	 * Replaced by fresh arrays on every randomizeStars() call.
	 */
	private int starX[],starY[];
	// explosion frame countdown per prize, -1 when idle
	int prizeTimer[];

	// prize cell columns per theme
	int[][] prizeCols =
		    {
		      {16, 18, 20, 22, 14, 14, 14, 14, 6, 8, 16, 18, 20, 22, 4, 6, 15, 17, 19, 21, 23, 25, 4, 6, 8, 10, 3},
		      {16, 18, 20, 22, 24, 26, 3, 5, 3, 5, 10, 12, 16, 18, 3, 5, 25, 25, 9, 11, 18, 20},
		      {5, 7, 10, 12, 15, 17, 19, 4, 8, 15, 19, 10, 13, 5, 17, 4, 6, 8, 10, 12, 14, 16, 18, 27, 24, 27, 24, 26},
		      {4, 6, 12, 14, 16, 18, 20, 22, 24, 5, 7, 12, 14, 20, 22, 24, 20, 22, 24, 3, 3},
		      {4, 6, 11, 13, 15, 17, 19, 22, 24, 26, 12, 14, 16, 18, 18, 10, 12, 14, 16, 18, 20, 22, 24, 5, 14, 23},
		      {10, 12, 14, 16, 21, 23, 25, 1, 3, 5, 1, 3, 5, 1, 3, 5, 22, 24, 26, 22, 24, 26, 22, 24, 26, 10, 12, 13, 15},
		      {2, 6, 8, 12, 14, 18, 20, 24, 6, 10, 12, 16, 18, 22, 24, 4, 4, 8, 10, 14, 16, 20, 22, 4, 6, 10, 12, 16, 18,
		        22, 24, 4}
		    };
	// prize cell rows per theme
	int[][] prizeRows = 
		    {
		      {2, 2, 2, 2, 5, 7, 9, 11, 14, 14, 18, 18, 18, 18, 26, 26, 26, 26, 26, 26, 26, 26, 6, 6, 6, 6, 21},
		      {26, 26, 26, 26, 26, 26, 10, 10, 16, 16, 21, 21, 11, 11, 3, 3, 8, 16, 26, 26, 21, 21},
		      {26, 26, 26, 26, 26, 26, 26, 20, 20, 20, 20, 14, 14, 8, 8, 3, 3, 3, 3, 3, 3, 3, 3, 8, 13, 18, 26, 26},
		      {26, 26, 26, 26, 26, 26, 26, 26, 26, 12, 12, 19, 19, 14, 14, 14, 21, 21, 21, 5, 19},
		      {26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 21, 21, 21, 21, 16, 16, 16, 16, 16, 16, 16, 16, 16, 9, 9, 9},
		      {26, 26, 26, 26, 26, 26, 26, 20, 20, 20, 13, 13, 13, 6, 6, 6, 6, 6, 6, 13, 13, 13, 20, 20, 20, 21, 21, 11,
		        11},
		      {6, 6, 6, 6, 6, 6, 6, 6, 11, 11, 11, 11, 11, 11, 11, 11, 16, 16, 16, 16, 16, 16, 16, 16, 21, 21, 21, 21, 21,
		        21, 21, 21, 21}
		    };
	// prize image frame per theme
	private int prizeFrames[][] = 
		    {
		      {0, 0, 0, 0, 3, 3, 3, 3, 5, 5, 2, 2, 2, 2, 4, 4, 0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 2},
		      {1, 1, 1, 1, 1, 1, 0, 0, 3, 3, 4, 4, 5, 5, 2, 2, 2, 0, 0, 0, 3, 3},
		      {2, 2, 2, 2, 2, 2, 2, 1, 1, 5, 5, 4, 4, 3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 5, 2, 1, 2, 2},
		      {5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 3, 2},
		      {5, 5, 1, 1, 1, 1, 1, 2, 2, 2, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 0, 1},
		      {5, 5, 5, 5, 1, 1, 1, 0, 0, 0, 1, 1, 1, 2, 2, 2, 4, 4, 4, 0, 0, 0, 3, 3, 3, 1, 1, 5, 5},
		      {5, 4, 4, 3, 3, 2, 2, 1, 0, 1, 1, 5, 5, 4, 4, 1, 1, 2, 2, 0, 0, 3, 3, 1, 1, 2, 2, 3, 3, 4, 4, 4}, 
		     };
		    
	// vine columns, rows and heights per theme
	private int vineCols[][] = { {12, 1, 26}, {6, 8, 14, 23}, {1, 22, 9, 14, 6, 17, 15, 8}, {1, 9, 17, 27}, {1, 9, 20, 27}, {7,19}, {1, 27}};
    /**
     * Start row of each vine. Entry i of vineCols, vineRows and vineHeights together describe one
     * vine. buildVines() loops over the vineHeights row, so the other two rows for a theme need at
     * least as many entries. For example, the first theme-0 vine runs down column 12 from row 14
     * for 14 cells, covering rows 14 to 27.
     */
    private int vineRows[][] = {{14, 8, 4}, {23, 5, 13, 10}, {5, 5, 22, 22, 16, 16, 10, 10}, {7, 7, 16, 16}, {4, 23, 23, 4} ,{5,5}, {4,4}};
    /**
     * Vine length in cells, filled downwards from the start row. The start row plus the height has
     * to stay within the 30-row layer; theme 4's first vine ends exactly at row 4 + 24 = 28.
     */
    private int vineHeights[][] = {{14,15,16},{ 5, 18, 15, 13},{23,23, 6, 6, 6, 6, 6, 6}, {14, 21, 7, 12},{24,5,5,24},{23,23},{ 24,24}};

    // rope columns, rows, widths and tiles per theme
    private int ropeCols[][] = {{0, 0, 0},{9,10,24},{23,24,28},{10, 11 , 21},{2, 3, 26},{0,1,23},{1,2,27}};
   
    
    /**
     * A rope is three pieces on one row: a left end cell, a middle run and a right end cell. Each
     * piece is taken from matching entries of ropeCols, ropeRows, ropeWidths and ropeTiles.
     */
    int ropeRows[][] = {{0, 0, 0},{5,5,5},{5,5,5},{7,7,7},{4,4,4},{4,4,4},{4,4,4}};
    
    /**
     * Number of cells each piece covers. In theme 1, the left end is at column 9, tile 2 spans
     * columns 10 to 23 (width 14), and the right end is at column 24. Theme 0's zeros fill with
     * tile 0, the empty tile, so that theme has no rope.
     */
    private int ropeWidths[][] = {{0,0,0},{1,14,1},{1,4,1},{1,10,1},{1,23,1},{1,22,1},{1,25,1}};
    /**
     * Tile placed by each piece: 1 for the left end, 2 for the middle and 3 for the right end.
     */
    private int ropeTiles[][] = {{0,0,0},{1,2,3},{1,2,3},{1,2,3},{1,2,3},{1,2,3},{1,2,3}};
    /**
     * 1 while the prize at that index is drawn; loadPrizes() starts every entry at 1.
     */
    int prizeVisible[];
    private Image lifeImg;
    /**
     * Set by setupLevel() only for levels 1, 4, 5, 7, 10, 11, 15 and 17; every other level keeps
     * the value left from earlier. The lightning, skull and level-11 snow timings are all measured
     * from it.
     */
    private long levelStartTime = 0L;
    /**
     * Clock read once per paint() call and reused for every timing test in that call; update()
     * does not refresh it.
     */
    private long currentTime = 0L;
    /**
     * Recomputed on each paint() from levelStartTime and the pause totals kept in PopyCanvas.
     */
    private long lightningEndTime = 0L;
    
    /**
     * Recomputed on each paint() for levels 4, 10 and 17: 1 inside the lightning window, 0 outside
     * it. loadPrizes() sets it to 1.
     */
    int showSkull;
    /**
     * When set to 1, both the lightning flash and the skull are suppressed. setupLevel() sets it
     * to 0 for levels 4, 10 and 17.
     */
    int checkForHead;
    private Image backgroundImg;
    private Image lightningImg;
    
    
    /**
     * Row index, 0 to 6, into every per-theme table for prizes, vines and ropes. loadAssets()
     * chooses it from the level, and several levels share one theme.
     */
    int themeItem;
    

    /**
     * Starts the given level at once with the same steps as setLevel(). The scene is ready for
     * paint() and update() when this returns.
     */
    public LevelScene(int level, GameContext context, GameListener gameListener)
    {
     	// Resets the shared state so the caller does not see a result left over from an earlier
     	// scene.
     	state = 3;
    	levelId = level;
    	listener = gameListener;
        loadAssets();
        setupLevel();
    }
    /**
     * Leaves all assets unloaded; setLevel() must be called before paint() or update().
     */
    public LevelScene(GameContext context, GameListener gameListener)
        {
        	
         	// Only the state and listener are set here; player, door, moon and tile layers stay
         	// null until setLevel().
         	state = 3;
          	listener = gameListener;
    
          }

    /**
     * Puts the shared state back to 3, then loads assets and lays out the level. The order matters
     * because setupLevel() uses the door and moon sprites created by loadAssets().
     */
    public final void setLevel(int level)
     {
         state = 3;
         levelId = level;
         loadAssets();
         setupLevel();
     }
     /**
      * Draws one frame, back to front: sky colour, moon, stars, background image, lightning,
      * bottom panel, snow, tile layers, skull, prizes, door, enemies, player and life icons. It
      * also advances the star, snow, explosion and enemy animations, so it must run exactly once
      * per frame. Any exception is caught and dropped, which ends that frame's drawing early.
      */
     public final void paint(Graphics graphics)
     {
     	

        try
        {
            int i;
            // Sky colour by level. A level outside 1 to 18 keeps whatever colour the Graphics
            // already had.
            switch(levelId){
	            case 1:
	            case 8: graphics.setColor(74,112,174); 		break;
	            case 2:
	            case 9: graphics.setColor(0,102,153); 		break;
	            case 3:
	            case 10: graphics.setColor(0,102,153); 		break;
	            case 4:
	            case 11: 
	            case 15: graphics.setColor(0,66,117); 		break;
	            case 5: 
	            case 12: 
	            case 16: graphics.setColor(77,77,77);		break;
	            case 6:
	            case 13:
	            case 17: graphics.setColor(105,105,105); 		break;
	            case 7:
	            case 14: 
	            case  18:	graphics.setColor(105,105,105); break;
	            }

            // Fills everything except the bottom 65 pixels, which are painted as a separate panel
            // further down.
            graphics.fillRect(0,0,PopyCanvas.w,PopyCanvas.h-65);
            moonSprite.paint(graphics);

            currentTime=System.currentTimeMillis();
            // Stars move only on paints where the millisecond clock is a multiple of 20, so they
            // jump at irregular moments instead of every frame.
            if (currentTime%20==0)
            	randomizeStars();
            // Levels 5 and 11 draw no stars.
            if (levelId!= 5 &&levelId!=11){
	            for(i = 0;i < 4;i++){
	            	starSprite[i].setPosition(starX[i],starY[i]);
	            	starSprite[i].paint(graphics);
	            	starSprite[i].nextFrame();
	            }
            }
            // Anchor 20 is Graphics.TOP|LEFT, so the background image's top-left corner sits at
            // (0, 0).
            graphics.drawImage(backgroundImg, 0, 0, 20);
            // Levels 4, 10 and 17 have a lightning period that starts 5 seconds after
            // levelStartTime.
            if (levelId==4||levelId==10||levelId==17){
            graphics.setColor(0x00);
            // the lightning period is extended by the time spent paused
            if((PopyCanvas.pauseTimeStart>=(levelStartTime+5000))&&(PopyCanvas.pauseTimeStart<=(levelStartTime+15000))){
        		lightningEndTime=levelStartTime+PopyCanvas.totalPausedTime+15000;
            }
            else{
            	lightningEndTime=levelStartTime+15000;
            }
            
            if(currentTime>=(levelStartTime+5000)&&currentTime<=lightningEndTime){
            // Inside the window, the flash is drawn and sound 6 plays only on paints where the
            // elapsed milliseconds are a multiple of 10, which makes it flicker.
            if((((currentTime-levelStartTime))%10)==0&&checkForHead!=1){
                
                // Anchor 17 is TOP|HCENTER, so the flash image is centred horizontally on x = 120.
                graphics.drawImage(lightningImg, 120, 0, 17); 
               
                listener.playSound(6);
            }
            }
            }
            
            // Bottom panel, drawn after the background image so that it covers it.
            graphics.setColor(123,119,240);
            graphics.fillRect(0,PopyCanvas.h - 65,PopyCanvas.w,65);

                    
            // Because && binds tighter than ||, level 5 snows from the start, while level 11 waits
            // until 5 seconds after levelStartTime.
            if(levelId==5||levelId == 11&&currentTime>=levelStartTime+5000){
        			updateSnow();
        			for(i = 0;i < 8;i++){
        				// An entry left null by a failed image load is skipped here.
        				if(snowImg[i]!=null){
        				graphics.drawImage(snowImg[i],snowX[i],snowY[i], 20);
        				}
        			}
            }
            
            
            // The layers are drawn in this order, so vines cover bricks and ropes cover both.
            bricks.paint(graphics);            
            vines.paint(graphics);
            ropes.paint(graphics);

            // Uses the same window calculation as the lightning block above. During the window,
            // the skull is drawn at (headX, headY) unless checkForHead is 1.
            if(levelId == 4 || levelId == 10 || levelId == 17){
            	 if((PopyCanvas.pauseTimeStart>=(levelStartTime+5000))&&(PopyCanvas.pauseTimeStart<=(levelStartTime+15000))){
             		lightningEndTime=levelStartTime+PopyCanvas.totalPausedTime+15000;
                 }
                 else{
                 	lightningEndTime=levelStartTime+15000;
                 }

            
            if(currentTime>=levelStartTime+5000&&currentTime<=lightningEndTime)
            {
              showSkull=1;
            }
            else
            {
              showSkull=0;
            }
        	  if(currentTime>=levelStartTime+5000&&currentTime<=lightningEndTime&&showSkull==1&&checkForHead!=1)
        	  {
        	  	graphics.drawImage(skullImg, headX, headY, 20);
            }
       
            }
            
            // For each visible prize, the clip limits drawing to a 14 by 14 cell at (column*8,
            // row*9), and the strip is shifted left by frame*14 so only that frame shows. For
            // example, column 16, row 2 and frame 3 give a clip at (128, 18) and a strip drawn at
            // x = 128 - 42 = 86.
            for(i = 0; i < prizeCount; i++){
              if(prizeVisible[i]==1){
                graphics.setClip(prizeCols[themeItem][i]<<3, prizeRows[themeItem][i]*9, 14, 14);
                graphics.drawImage(prizeImg, (prizeCols[themeItem][i]<<3)-(prizeFrames[themeItem][i]*14), 
                  prizeRows[themeItem][i]*9, 20);
                // Restores the full-screen clip so later drawing is not cut to this cell.
                graphics.setClip(0, 0, PopyCanvas.w,PopyCanvas.h);
              }
              // A non-negative prizeTimer plays the explosion strip backwards. Frame prizeTimer is
              // shown, then the counter drops by one per paint until it reaches -1 and the
              // explosion stops.
              if(prizeTimer[i]!=-1){
                graphics.setClip(prizeCols[themeItem][i]<<3, prizeRows[themeItem][i]*9, 12, 14);
                graphics.drawImage(explosionImg, (prizeCols[themeItem][i]<<3)-prizeTimer[i]*12, prizeRows[themeItem][i]*9, 20);
                prizeTimer[i]--;
                graphics.setClip(0, 0, PopyCanvas.w,PopyCanvas.h);
              }
            }
            // Resets the clip once more after the loop, which also covers a level with no prizes.
            graphics.setClip(0, 0, PopyCanvas.w, PopyCanvas.h);
            
            if(door.isVisible()){
                door.paint(graphics);}
            // Levels 4, 5, 9 and 11 pass the player to patrolAndPaint; all other levels call
            // moveAndPaint.
            if(enemies != null)
                for(i = 0;i < enemies.length; i++){
                	if(this.levelId == 4 || this.levelId == 5 || this.levelId == 9 || this.levelId == 11 ){
                		enemies[i].patrolAndPaint(graphics,player);
                	}
                	else
                		enemies[i].moveAndPaint(graphics);
                }
            player.paint(graphics);        
            // remaining lives
            for(i=0;i<PopyCanvas.lifetime;i++){
            	// Life icons sit three to a row, 23 pixels apart, with rows 21 pixels apart. For
            	// example, the fifth life (i = 4) is drawn at (188, 293). An anchor of 0 is
            	// treated as TOP|LEFT.
            	graphics.drawImage(lifeImg, 165 + (i%3)*23 , 272 + (i/3)*21, 0);
            }
        }
        catch(Exception exception) { }
    
    
}
     
     /**
      * Advances play by one step and returns the scene state code. The order of checks is enemy
      * contact first, then the exit door, then either the death sequence or a normal player
      * update. dt is passed only to player.update().
      */
     public final int update(int dt) {
    	 if (enemies != null) {
    		 for (int i = 0; i < enemies.length; i++) {
    			 // A hit counts only while the player is not already dying (state 5). The loop
    			 // stops at the first hit, so hitEnemyIndex refers to a single enemy.
    			 if (player.collidesWith(enemies[i], true) && player.state!=5) {
    				 // Stops any playing sound before the hit sound; levels 5 and 11 use sound 5
    				 // and the rest use sound 2.
    				 listener.stop();
    				 if (this.levelId == 5 || this.levelId == 11) 
    					 listener.playSound(5);    //play dragon sound
    				 else
    					 listener.playSound(2);  //play enemy sound
					player.die();
					hitEnemyIndex = i;
    			 	break;
    			 }
    		 }
    	 }

    	 try {
        
    	// Runs only while the door is visible. Touching it hides the player, and from then on each
    	// call restarts sound 3, advances the door one step and returns early, skipping the player
    	// update.
    	if (door.isVisible()) {
            if (player.collidesWith(door, true)) {
            	player.setVisible(false);
            }
    	if(levelId<18&&!player.isVisible()){
    		//no more sounds will be heard
    		listener.stop();   
    		listener.playSound(3);
    		door.nextFrame();
    		// getFrame() returns the index into doorFrames, so this is true once the 20-entry
    		// sequence has wrapped around.
    		if(door.getFrame() == 0){
    			state=5;
    		}
    		return state;
    	}
    	else if(levelId == 18 && !player.isVisible()){
    		 listener.stop();     //no sounds will be heard
  		 	listener.playSound(3);   //level cleared sound
    		door.nextFrame();
    		if(door.getFrame() == 0) {
    			// Saves progress as a fresh game (score 0, six lives, level 1), then restores the
    			// score in memory so the finished game's score can still be read.
    			int finalScore=PopyCanvas.score;
    		           PopyCanvas.score=0;
    		           PopyCanvas.lifetime = 6;
    		           PopyCanvas.currentLevel=1;
      		           PopyCanvas.saveProgress();
      		           PopyCanvas.score=finalScore;
        		        state = 11; 
        		        listener.stop();     //no sounds will be heard
        		        listener.playSound(0);
    		}
    		return state;
    	}
    	}
    	} catch(Exception e) {
    		System.out.println("a"+e);
    	}
   
    	 // State 5 means the player is dying.
    	 if (player.state == 5) {	
    		 // On levels other than 4, 5, 9 and 11, the death plays as the player's own frame
    		 // animation, and the life is settled once the last frame is reached.
    		 if (this.levelId != 4 && this.levelId != 5 && this.levelId != 9 && this.levelId != 11 ){
    		player.nextFrame();
    		
    		if (player.getFrame() == player.getFrameSequenceLength() - 1) {
    			// Before the respawn, these levels set the position field of specific enemies back
    			// to fixed values. The indices match the order in which setupLevel() creates them;
    			// for level 18, index 12 is the benemy.png enemy.
    			if (levelId == 12) {
    				enemies[2].position = PopyCanvas.w - 15;
    			}
	    		if (levelId == 17) {
	    			enemies[2].position = PopyCanvas.w - 15;
	    			enemies[3].position = 39;
	    		}
	    		if (levelId == 6 || levelId == 13) {
	    			enemies[0].position = 39;
	    			enemies[2].position = PopyCanvas.w-25;
	    		}
	    		if (levelId == 18) {
	    			enemies[12].position = PopyCanvas.w-25;
	    		}
    			// A lifetime of zero still respawns; only a negative value ends the game, with
    			// state 6 and sound 0. Returning 12 leaves the shared state field unchanged.
    			if (PopyCanvas.lifetime>= 0) {
    				player.state = 0;
    				player.setPosition(6, startY);
    				return 12; 
    			}
    			state = 6;
    			listener.stop();     //no sounds will be heard
  		 	    listener.playSound(0);
    		}
    		
    		}
    		else {
    			// On levels 4, 5, 9 and 11, the dead player follows the enemy that hit it until x
    			// is below -18 or beyond PopyCanvas.w + 6. After that, the same respawn or
    			// game-over rule applies.
    			player.setPosition(enemies[hitEnemyIndex].getX(), enemies[hitEnemyIndex].getY());
    			if((player.getX() < -18) || player.getX() > PopyCanvas.w+ 6){
    				if(PopyCanvas.lifetime >= 0){
    					player.state = 0;
                        player.setPosition(6, startY);
                        return 12;
    				}
    				state = 6;
      			    listener.stop();     //no sounds will be heard
      		 	    listener.playSound(0);
    			}

    		}
    	}
    	else
    		player.update(dt);
        return state;
     }

    
    /**
     * Creates the vine layer on first use, clears all 900 cells to tile 0 and then fills one
     * column of tile 1 for each vine of themeItem. The clear stops vines from a previous level
     * from remaining.
     */
    private void buildVines(){
    	if (vines == null){
			try {
				Image vinesImg = Image.createImage("/vines.png");
				vines = new TiledLayer(30,30, vinesImg, tileWidth,tileHeight);
			} catch (Exception e) { }
		}
	 	vines.fillCells(0,0,30,30,0);
		for (int i=0;i<vineHeights[themeItem].length;i++){
			vines.fillCells(vineCols[themeItem][i],vineRows[themeItem][i], 1, vineHeights[themeItem][i],1);
		}
    }
    /**
     * level must be between 1 and 18 for prizeCounts. Every prize starts visible with no explosion
     * running (timer -1). A failure is caught and printed, which can leave the prize arrays from
     * the previous level in place.
     */
    private void loadPrizes(int level){

    	try{
    		prizeImg = Image.createImage("/prize.png");
    		// Takes the count from the level, while paint() reads positions from the themeItem
    		// rows, so each level's count must fit its theme's table length.
    		prizeCount = prizeCounts[level-1];
    		prizeVisible = new int[prizeCount];
    		prizeTimer = new int[prizeCount];
    		for(int i = 0; i < prizeCount; i++){
    			prizeVisible[i] = 1;
    			prizeTimer[i] = -1;
    		}
    		explosionImg = Image.createImage("/explod.png");
    		skullImg = Image.createImage("/skeleton-head.png");
    		showSkull=1;
    	}
     catch(Exception e2) {
       System.out.println(" caught in creating prizes"+e2);}}
    /**
     * Creates the rope layer on first use, clears all cells and then fills the three pieces of the
     * theme's rope. The clear matters because the layer is reused across levels.
     */
    private void buildRopes(){
    	if (ropes == null){
    		try{
    			Image ropeImg = Image.createImage("/rope.png");
    			ropes = new TiledLayer(30,30, ropeImg, tileWidth,tileHeight);
    		}catch(Exception e){}
    	}
    	ropes.fillCells(0,0,30,30,0);
		for (int i=0;i<ropeWidths[themeItem].length;i++){
			ropes.fillCells(ropeCols[themeItem][i],ropeRows[themeItem][i],ropeWidths[themeItem][i],1, ropeTiles[themeItem][i]);
		}
    }
 
    /**
     * Loads every image and builds the layout for levelId. Each call creates new player, door,
     * moon and star sprites, chooses themeItem and the background, refills the rope, vine and
     * brick layers, and ends with the prizes. Most failures are caught and printed, so a missing
     * image can leave a field null or stale.
     */
    private void loadAssets()
     {
         try
         {
        	 Image image;

             image = Image.createImage("/player3.png");
             player = new Player2(image, 25,30, this);
             
             //load door
             image = Image.createImage("/door1.png");
             // Door frames are 22 by 35 pixels. The door starts hidden and paint() draws it only
             // when visible.
             door = new Sprite(image, 22, 35);
             // setFrameSequence starts the new door at sequence index 0, which is where update()
             // expects it.
             door.setFrameSequence(doorFrames);
             door.setVisible(false);
            //load moon
             moonImg = Image.createImage("/moon.png");
             moonSprite = new Sprite(moonImg, 100, 95);
             
         //load star
             initStars();
             // randomizeStars() reads the widths of the star images, so initStars() has to run
             // first.
             randomizeStars();
            
             lifeImg = Image.createImage("/life.png");
             
             
             // Levels that share a case share a theme index and a prize and vine layout. Only the
             // snow levels 5 and 11 skip the lightning image and set up snow instead.
             try {
             switch(levelId){
             case 1: case 8: case 15:themeItem = 0;
                     backgroundImg = Image.createImage("/ref_back.png"); 
                     lightningImg= Image.createImage("/lightning.png");
                     break;
         	case 2: 
         	case 10: 
         	case 16: themeItem = 1;
         			 backgroundImg = Image.createImage("/ref_back.png");
         			lightningImg= Image.createImage("/lightning.png");
         			 break;
         	case 3: 
         	case 12: 
         	case 17: themeItem = 2;
         			backgroundImg = Image.createImage("/ref_back.png"); 
         			lightningImg= Image.createImage("/lightning.png");
         			break;
         	case 4: 
         	case 9: themeItem = 3;
         			backgroundImg = Image.createImage("/ref_back.png"); 
         			lightningImg= Image.createImage("/lightning.png");
         			break;
         	case 5: 
         	case 11: themeItem = 4;
                    backgroundImg = Image.createImage("/ref_back.png");
                    // Eight flakes: initSnow() loads large images for the first four and small
                    // ones for the last four.
                    snowImg = new Image[8];
         			snowX = new int[8];
         			snowY = new int[8];
         			snowRandom = new Random();
         			// initSnow() needs snowRandom and the arrays above; updateSnow() then moves
         			// each flake one step before the first paint.
         			initSnow();
         			updateSnow();
         			break;
         	case 6: 
         	case 13: themeItem = 5;
         			backgroundImg = Image.createImage("/ref_back.png");
         			lightningImg= Image.createImage("/lightning.png");
         			 break;
         	case 7: 
         	case 14: 
         	case 18: themeItem = 6;
         			backgroundImg = Image.createImage("/ref_back.png"); 
         			lightningImg= Image.createImage("/lightning.png");
         			break;
     		}
             }
     catch(Exception e5) {}
             
             
             
             buildRopes();
             buildVines();
             // The brick layer is made only once and is cleared below for each new level.
             if ( bricks==null) {
             try {
            	 
            	 image = Image.createImage("/bricks.png");
                bricks = new TiledLayer(30,30, image, tileWidth,tileHeight);
             } catch (Exception exception) { }
            
     		 }
             // All cells are cleared, so platforms of a previous level do not remain. Every branch
             // then fills row 28 with tile 2 as the floor.
             bricks.fillCells(0, 0, 30, 30, 0);
     		
                 // Platforms follow the left-end, middle, right-end tile pattern. For example, in
                 // level 1 the call (3,8,9,1,2) fills columns 3 to 11 of row 8, between tile 1 at
                 // column 2 and tile 3 at column 12.
                 switch(levelId){
                 case 1: case 8: case 15:
                         bricks.fillCells(0,28,30,1,2); 
                         bricks.fillCells(1,23,1,1,1);
                         bricks.fillCells(2,23,3,1,2);
                         bricks.fillCells(5,23,1,1,3);

                         bricks.fillCells(6,16,1,1,1);
                         bricks.fillCells(7,16,4,1,2);
            		 	 bricks.fillCells(11,16,1,1,3);

                 		 bricks.fillCells(2,8,1,1,1);
                         bricks.fillCells(3,8,9,1,2);
            		 	 bricks.fillCells(12,8,1,1,3);

            		 	 bricks.fillCells(15,20,1,1,1);
                		 bricks.fillCells(16,20,10,1,2);
            		 	 bricks.fillCells(26,20,1,1,3);

           		 	     bricks.fillCells(13,14,1,1,1);
                		 bricks.fillCells(14,14,4,1,2);
            		 	 bricks.fillCells(18,14,1,1,3);
           		 	     
            		 	 bricks.fillCells(16,4,1,1,1);
                		 bricks.fillCells(17,4,8,1,2);
            		 	 bricks.fillCells(25,4,1,1,3);
           		 	     
           		 	     
                 break;
                 case 2: case 10: case 16:
       		 	 bricks.fillCells(0,28,30,1,2); 
       		 	 bricks.fillCells(0,18,1,1,1);
            	 bricks.fillCells(1,18,6,1,2);
       		 	 bricks.fillCells(7,18,1,1,3);
       		 	 
       		 	 bricks.fillCells(0,12,1,1,1);
            	 bricks.fillCells(1,12,6,1,2);
       		 	 bricks.fillCells(7,12,1,1,3);
   		 	 	 
       		 	 bricks.fillCells(24,10,1,1,1);
            	 bricks.fillCells(25,10,3,1,2);
       		 	 bricks.fillCells(28,10,1,1,3);
       		 	 
  		 	 	 bricks.fillCells(24,18,1,1,1);
  		 	 	 bricks.fillCells(25,18,3,1,2);
  		 	 	 bricks.fillCells(28,18,1,1,3);

  		 	 	 
  		 	 	 bricks.fillCells(0,5,1,1,1);
  		 	 	 bricks.fillCells(1,5,6,1,2);
  		 	 	 bricks.fillCells(7,5,1,1,3);
  		 	 	 
  		 	 	 bricks.fillCells(7,23,1,1,1);
  		 	 	 bricks.fillCells(8,23,5,1,2);
  		 	 	 bricks.fillCells(13,23,1,1,3);
  		 	 	 
  		 	 	 bricks.fillCells(15,13,1,1,1);
  		 	 	 bricks.fillCells(16,13,3,1,2);
  		 	 	 bricks.fillCells(19,13,1,1,3);
  		 	 	 
  		 	 	 // Five cells of tile 1 are laid first, and the next call overwrites columns 19 to
  		 	 	 // 22 with tile 2. That leaves tile 1 only at column 18.
  		 	 	 bricks.fillCells(18,23,5,1,1);
  		 	 	 bricks.fillCells(19,23,4,1,2);
  		 	 	 bricks.fillCells(23,23,1,1,3);
  		 	 	 
                 break;
             case 3: case 12: case 17:
  		 	 	 bricks.fillCells(0,28,30,1,2); 
  		 	 	 
  		 	 	 bricks.fillCells(2,5,1,1,1);
		 	 	 bricks.fillCells(3,5,18,1,2);
  		 	 	 bricks.fillCells(21,5,1,1,3);
  		 	 	 
  		 	 	 bricks.fillCells(4,10,1,1,1);
		 	 	 bricks.fillCells(5,10,2,1,2);
  		 	 	 bricks.fillCells(7,10,1,1,3);

  		 	 	 bricks.fillCells(16,10,1,1,1);
		 	 	 bricks.fillCells(17,10,2,1,2);
  		 	 	 bricks.fillCells(19,10,1,1,3);
		 	 	 

		 	 	 
		 	 	 bricks.fillCells(7,16,1,1,1);
		 	 	 bricks.fillCells(8, 16, 8,1,2);
		 	 	 bricks.fillCells(16,16,1,1,3);
		 	 	 
		 	 	 bricks.fillCells(4,22,1,1,1);
		 	 	 bricks.fillCells(5, 22, 3,1,2);
		 	 	 bricks.fillCells(8,22,1,1,3);

		 	 	 bricks.fillCells(15,22,1,1,1);
		 	 	 bricks.fillCells(16, 22, 3,1,2);
		 	 	 bricks.fillCells(19,22,1,1,3);
		 	 	 
		 	 	 
		 	 	 bricks.fillCells(26,10,1,1,1);
		 	 	 bricks.fillCells(27,10,1,1,2);
		 	 	 bricks.fillCells(28,10,1,1,3);
  		 	 	 
		 	 	 bricks.fillCells(23,15,1,1,1);
		 	 	 bricks.fillCells(24,15,1,1,2);
		 	 	 bricks.fillCells(25,15,1,1,3);
		 	 	 
		 	 	 bricks.fillCells(26,20,1,1,1);
		 	 	 bricks.fillCells(27,20,1,1,2);
		 	 	 bricks.fillCells(28,20,1,1,3);
		 	 	 
  		 	 	 
                 break;
             case 4: case 9:
   		 	 		 bricks.fillCells(0,28,30,1,2); 
   		 	 	 
   		 	 		 bricks.fillCells(2,7,1,1,1);
   		 	 		 bricks.fillCells(3,7,2,1,2);
			 			 bricks.fillCells(5,7,1,1,3);
		 	 	 
			 			 bricks.fillCells(5,14,1,1,1);
			 			 bricks.fillCells(6,14,2,1,2);
			 			 bricks.fillCells(8,14,1,1,3);

			 			 bricks.fillCells(2,21,1,1,1);
			 			 bricks.fillCells(3,21,2,1,2);
			 			 bricks.fillCells(5,21,1,1,3);
		 	 	 
			 			 bricks.fillCells(10,21,1,1,1);
			 			 bricks.fillCells(11,21,5,1,2);
			 			 bricks.fillCells(16,21,1,1,3);

			 			 bricks.fillCells(18,16,1,1,1);
			 			 bricks.fillCells(19,16,7,1,2);
			 			 bricks.fillCells(26,16,1,1,3);

			 			 bricks.fillCells(18,23,1,1,1);
			 			 bricks.fillCells(19,23,7,1,2);
			 			 bricks.fillCells(26,23,1,1,3);
		 	 	 
			 			 
		
             break;
             case 5: case 11: 
     		 	 	 bricks.fillCells(0,28,30,1,2); 
        
     		 	 
     		 	 	 bricks.fillCells(10,23,1,1,1);
     		 	 	 bricks.fillCells(11,23,8,1,2);
     		 	 	 bricks.fillCells(19,23,1,1,3);

     		 	 	 bricks.fillCells(6,18,1,1,1);
     		 	 	 bricks.fillCells(7,18,18,1,2);
     		 	 	 bricks.fillCells(25,18,1,1,3);

     		 	 	 bricks.fillCells(4,11,1,1,1);
     		 	 	 bricks.fillCells(5,11,1,1,2);
     		 	 	 bricks.fillCells(6,11,1,1,3);

     		 	 	 bricks.fillCells(13,11,1,1,1);
     		 	 	 bricks.fillCells(14,11,1,1,2);
     		 	 	 bricks.fillCells(15,11,1,1,3);

     		 	 	 bricks.fillCells(22,11,1,1,1);
     		 	 	 bricks.fillCells(23,11,1,1,2);
     		 	 	 bricks.fillCells(24,11,1,1,3);
		 	 	 

		 	 	 
     	
             break;
             case 6: case 13:
                 bricks.fillCells(0,28,30,1,2);

                 bricks.fillCells(0,22,1,1,1);
                 bricks.fillCells(1,22,5,1,2);
                 bricks.fillCells(6,22,1,1,3);

                 bricks.fillCells(0,15,1,1,1);
                 bricks.fillCells(1,15,5,1,2);
                 bricks.fillCells(6,15,1,1,3);
                 
                 bricks.fillCells(0,8,1,1,1);
                 bricks.fillCells(1,8,5,1,2);
                 bricks.fillCells(6,8,1,1,3);

                 bricks.fillCells(20,15,1,1,1);
                 bricks.fillCells(21,15,7,1,2);
                 bricks.fillCells(28,15,1,1,3);

                 bricks.fillCells(20,22,1,1,1);
                 bricks.fillCells(21,22,7,1,2);
                 bricks.fillCells(28,22,1,1,3);
                 
                 bricks.fillCells(20,8,1,1,1);
                 bricks.fillCells(21,8,7,1,2);
                 bricks.fillCells(28,8,1,1,3);
                 
                
  		 	 	 
  		 	 	 bricks.fillCells(9,23,1,1,1);
  		 	 	 bricks.fillCells(10,23,4,1,2);
  		 	 	 bricks.fillCells(14,23,1,1,3);

  		 	 	 bricks.fillCells(12,13,1,1,1);
  		 	 	 bricks.fillCells(13,13,4,1,2);
  		 	 	 bricks.fillCells(17,13,1,1,3);
  		 	 	 
  		         
                 break;
             case 7: case 14: case 18:
  			 	 bricks.fillCells(0,28,30,1,2); 

    		 	 bricks.fillCells(4,23,1,1,1);
    		 	 bricks.fillCells(5,23,2,1,2);
    		 	 bricks.fillCells(7,23,1,1,3);
    		 	 
    		 	 bricks.fillCells(10,23,1,1,1);
    		 	 bricks.fillCells(11,23,2,1,2);
    		 	 bricks.fillCells(13,23,1,1,3);
    		 	 
    		 	 bricks.fillCells(16,23,1,1,1);
    		 	 bricks.fillCells(17,23,2,1,2);
    		 	 bricks.fillCells(19,23,1,1,3);

    		 	 bricks.fillCells(22,23,1,1,1);
    		 	 bricks.fillCells(23,23,2,1,2);
    		 	 bricks.fillCells(25,23,1,1,3);

    		 	 // A two-cell ledge: the left end sits directly next to the right end, with no
    		 	 // middle tile.
    		 	 bricks.fillCells(3,18,1,1,1);
    		 	 bricks.fillCells(4,18,1,1,3);
    		 	 
    		 	 bricks.fillCells(8,18,1,1,1);
    		 	 bricks.fillCells(9,18,2,1,2);
    		 	 bricks.fillCells(11,18,1,1,3);

    		 	 bricks.fillCells(14,18,1,1,1);
    		 	 bricks.fillCells(15,18,2,1,2);
    		 	 bricks.fillCells(17,18,1,1,3);
    		 	 
    		 	 bricks.fillCells(20,18,1,1,1);
    		 	 bricks.fillCells(21,18,2,1,2);
    		 	 bricks.fillCells(23,18,1,1,3);

    		 	 
    		 	 bricks.fillCells(4,13,1,1,1);
    		 	 bricks.fillCells(5,13,2,1,2);
    		 	 bricks.fillCells(7,13,1,1,3);

    		 	 bricks.fillCells(10,13,1,1,1);
    		 	 bricks.fillCells(11,13,2,1,2);
    		 	 bricks.fillCells(13,13,1,1,3);
    		 	 
    		 	 bricks.fillCells(16,13,1,1,1);
    		 	 bricks.fillCells(17,13,2,1,2);
    		 	 bricks.fillCells(19,13,1,1,3);

    		 	 bricks.fillCells(22,13,1,1,1);
    		 	 bricks.fillCells(23,13,2,1,2);
    		 	 bricks.fillCells(25,13,1,1,3);

    		 	 
    		 	 

    		 	 bricks.fillCells(6,8,1,1,1);
    		 	 bricks.fillCells(7,8,2,1,2);
    		 	 bricks.fillCells(9,8,1,1,3);

    		 	 bricks.fillCells(12,8,1,1,1);
    		 	 bricks.fillCells(13,8,2,1,2);
    		 	 bricks.fillCells(15,8,1,1,3);
    		 	 
    		 	 bricks.fillCells(18,8,1,1,1);
    		 	 bricks.fillCells(19,8,2,1,2);
    		 	 bricks.fillCells(21,8,1,1,3);

    		 	 // Another two-cell ledge with no middle, like the one at row 8, columns 2 to 3,
    		 	 // below.
    		 	 bricks.fillCells(24,8,1,1,1);
    		 	 bricks.fillCells(25,8,1,1,3);

    		 	 
    		 	 
    		 	 bricks.fillCells(2,8,1,1,1);
    		 	 bricks.fillCells(3,8,1,1,3);


                 break;
                 
             }
             // Part of the outer try, so an exception thrown above skips loading the prizes.
             loadPrizes(levelId);

         } catch(Exception exception1)
         {
             System.err.println("The Exception in InitializeGameAssets:" + exception1);
         }
     }
     /**
      * Places the door and moon and builds a new enemy array for levelId, so no enemy object
      * carries over from the previous level. If an image load fails inside a case, the exception
      * is caught, and entries after the failing one stay null.
      */
     private void setupLevel()
     {
    	
         switch(levelId)
         {
         case 1:		//level 1
        	 // Most levels use this door spot, 30 pixels from the right edge and 102 above the
        	 // bottom.
        	 door.setPosition(PopyCanvas.w - 30, PopyCanvas.h - 102);
             
             moonSprite.setFrame(4);
             // The moon sprite is new from loadAssets(), so only levels that call setTransform are
             // drawn mirrored.
             moonSprite.setTransform(Sprite.TRANS_MIRROR);
             moonSprite.setPosition(0,0);
             // Level 1 has no enemies, so those of a previous level are dropped.
             enemies = null;
             levelStartTime = System.currentTimeMillis();
             break;

         case 2:       //level 2
         {
         	try {
         	int frames[] = {0,1,1,2,2};
            enemies = new Enemy[5];
            moonSprite.setFrame(3);
            moonSprite.setTransform(Sprite.TRANS_MIRROR);
            moonSprite.setPosition((PopyCanvas.w/2)- 55,0);
            door.setPosition(PopyCanvas.w - 30, PopyCanvas.h - 102);
                for(int i = 0; i < enemies.length; i++) {
	                switch(i) {
	                        case 0:
	                         enemies[i] = new Enemy(false,15, 0, 45, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
	                        enemies[i].setFrameSequence(frames);
                        break;
	                        case 1: 
	                         enemies[i] = new Enemy(false,78, 45, 51, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
	                        enemies[i].setFrameSequence(frames);
                        break;
	                        case 2:
	                         enemies[i] = new Enemy(false,132, 1, 45, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
	                        enemies[i].setFrameSequence(frames);
                        break;
	                        case 3:
	                         enemies[i] = new Enemy(false,132, 192, 33, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
	                        enemies[i].setFrameSequence(frames);
                        break;
	                        case 4:
	                         enemies[i] = new Enemy(false,60, PopyCanvas.w - 9, 39, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
	                        enemies[i].setFrameSequence(frames);
                        break;

                    }
                }
         	}catch (Exception e) {
             }
         }
         break;
                 
         case 3:             //level 3
         	try {
                int frames[] = {0, 1, 2, 1};
       		 	enemies = new Enemy[2];
       		 	moonSprite.setFrame(2);
                moonSprite.setTransform(Sprite.TRANS_MIRROR);
                moonSprite.setPosition((PopyCanvas.w/2 - 45),0);
       		 	// Levels 3, 12 and 17 share theme 2 and all place the door at (132, 12), near the
       		 	// top of the screen.
       		 	door.setPosition(132, 12);
                for(int i = 0; i < enemies.length; i++) {
	                switch(i) {
		                    case 0:	
		                    		enemies[i] = new Enemy(false, 28, 15, 144, 3, true, Image.createImage("/snake.png"), 22, 18, null, 0);
			                        enemies[i].setFrameSequence(frames);
		                    break;
		                    case 1: 
		                    		enemies[i] = new Enemy(false, 127, 123, 72, 2, false, Image.createImage("/snake.png"), 22, 18, null, 0);
			                        enemies[i].setFrameSequence(frames);
		                    break;
                    }
                }
         	}catch (Exception e) {
             }
         break;

         case 4:       //level 4
         {
         	// Skull position for this level's lightning window; checkForHead is cleared just
         	// below.
         	headX=135;
         	headY=125;
         	try {
         	int frames[] = {0, 1, 2, 3, 2, 1};
			enemies = new Enemy[4];
			moonSprite.setFrame(1);
    		moonSprite.setTransform(Sprite.TRANS_MIRROR);
    		checkForHead=0;
    		moonSprite.setPosition((PopyCanvas.w/2 - 25),8);
     		door.setPosition(PopyCanvas.w - 30,PopyCanvas.h - 102 );

         	for(int i = 0; i < enemies.length; i++) {
                 switch(i) {
                     	case 0:
                             // Levels 4, 5, 9 and 11 pass PopyCanvas.random and an extra number to
                             // each enemy. These are the same levels that paint() drives through
                             // patrolAndPaint.
                             enemies[i] = new Enemy(false,15, PopyCanvas.w, 270, 5,false, Image.createImage("/bird.png"), 23, 20,PopyCanvas.random,126);
                             enemies[i].setFrameSequence(frames);
                         break;
                     	case 1: 
                             enemies[i] = new Enemy(false,30, -3, PopyCanvas.w,  3, true, Image.createImage("/bird1.png"), 23, 20,PopyCanvas.random,123);
                             enemies[i].setFrameSequence(frames);
                         break;
                     	case 2:
                             enemies[i] = new Enemy(false,45, 0, PopyCanvas.w, 4, true, Image.createImage("/bird2.png"), 23, 20,PopyCanvas.random,120);
                             enemies[i].setFrameSequence(frames);
                         break;
                     	case 3:
                             enemies[i] = new Enemy(false,15, PopyCanvas.w, 300,  6, false, Image.createImage("/bird3.png"), 23, 20,PopyCanvas.random,126);
                             enemies[i].setFrameSequence(frames);
                         break;

                 }
         	}
         	// Starts this level's lightning clock once all enemies are built; a failed load skips
         	// this line.
         	levelStartTime=System.currentTimeMillis();
         	}catch (Exception e) {
             }
         }         
         break;
         
         case 5:             //level5
     		 	try {
      		     	int[] frames = { 0, 0, 1, 1};
       		 		enemies = new Enemy[3];
       		 		moonSprite.setFrame(0);
       		 		moonSprite.setPosition((PopyCanvas.w/2), 6);
       		 		// Levels 5 and 11 share the door position (54, 126).
       		 		door.setPosition(54,126);
      		        for(int i = 0; i < enemies.length; i++) {
      		                switch(i) {
      		                    case 0:
                                     enemies[i] = new Enemy(false,30, -12, PopyCanvas.w, 6, true, Image.createImage("/dragon.png"), 34, 20,PopyCanvas.random,120);
                                     enemies[i].setFrameSequence(frames);
                                break;
                                case 1: 
                                     enemies[i] = new Enemy(false,90, PopyCanvas.w, 240, 5, false, Image.createImage("/dragon.png"), 34, 20,PopyCanvas.random,123);
                                     enemies[i].setFrameSequence(frames);
                                break;
                                case 2:
                                     enemies[i] = new Enemy(false,120, -36, PopyCanvas.w, 7, true, Image.createImage("/dragon.png"), 34, 20,PopyCanvas.random,126);
                                     enemies[i].setFrameSequence(frames);
                                break;
                    
      		               }
      			          }
      		        levelStartTime=System.currentTimeMillis();
      		 	}catch (Exception ex){
      		 	}
                        
            break;
       
       case 6:        //level6
     	try {       
            int[] frames = {0,1,2,1};
            int frames2[] = {0, 0, 1, 1, 2, 2};
   		 	enemies = new Enemy[3];
   		 	moonSprite.setFrame(1);
            moonSprite.setPosition((PopyCanvas.w/2 - 25),8);
            // Levels 6 and 13 share the door position (204, 99).
            door.setPosition(204,99);
      		for(int i = 0; i < enemies.length; i++) {
      			switch(i) {
      				case 0:
                        enemies[i] = new Enemy(true,51, 39, 195, 2, true, Image.createImage("/spider.png"), 18, 20,null,0);
                        enemies[i].setFrameSequence(frames);
      				break;
      				case 1: 
                        enemies[i] = new Enemy(true,147, 231, 195,  3 , false, Image.createImage("/spider.png"), 18, 20,null,0);
                        enemies[i].setFrameSequence(frames);
      				break;
                    case 2:
                        // Enemy 2 uses the six-entry frames2 sequence; update() resets its
                        // position on respawn for levels 6 and 13.
                        enemies[i] = new Enemy(false, 222, PopyCanvas.w - 30, 228,  2, false, Image.createImage("/benemy.png"), 30, 30,null,0);
                        enemies[i].setFrameSequence(frames2);
                    break;
                    }
      			}
     	}catch (Exception ex){
      	}
        break;
    
        case 7:                //level 7
    		 	try {
             	int frames[] = {0, 1, 2, 3, 4, 3, 2, 1};
     		 	enemies = new Enemy[8];
     		 	moonSprite.setFrame(2);
                moonSprite.setPosition((PopyCanvas.w/2 - 45),0);
       		 	// Levels 7, 14 and 18 share the door position (165, PopyCanvas.h - 102).
       		 	door.setPosition(165, PopyCanvas.h - 102);
                for(int i = 0; i < enemies.length; i++) {
	                switch(i) {
	                        case 0:
	                         enemies[i] = new Enemy(true,45, 117, 81, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break;
	                        case 1: 
	                         enemies[i] = new Enemy(true,63, 153, 84, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break;
	                        case 2:
	                         enemies[i] = new Enemy(true,90, 198, 78, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break; 
	                        case 3:
	                         enemies[i] = new Enemy(true,114, 75, 75, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
                        break;
	                        case 4:
	                         enemies[i] = new Enemy(true,159, 69, 84, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break;
	                        case 5:
	                         enemies[i] = new Enemy(true,192, 198, 78, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break;
	                        case 6:
	                         enemies[i] = new Enemy(true,144, 123, 78, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break;
	                        case 7:
	                         enemies[i] = new Enemy(true,18, 69, 81, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                        enemies[i].setFrameSequence(frames);
	                    break;
                     }
                }
       		 	levelStartTime=System.currentTimeMillis();
             }catch (Exception ex){
    	 	}
                  
     	break;
     
         case 8:       //level 8
         {
         	int frames[] = {0, 1, 2, 1};
			// The array is created before the try here, so it exists even if an image fails to
			// load; any enemy not yet built stays null.
			enemies = new Enemy[2];
				try {
		         	moonSprite.setFrame(3);
		            moonSprite.setPosition((PopyCanvas.w/2 - 55),0);
		            door.setPosition(PopyCanvas.w - 30,PopyCanvas.h - 102);
		            for(int i = 0; i < enemies.length; i++) {
		                switch(i) {
		                    case 0:
		                     enemies[i] = new Enemy(false,55, 6, 90, 1, true, Image.createImage("/snake.png"), 22, 18,null,0);
		                    enemies[i].setFrameSequence(frames);
		                    break;
		                    case 1: 
		                     enemies[i] = new Enemy(false,164, 192, 78, 1, false, Image.createImage("/snake.png"), 22, 18,null,0);
		                    enemies[i].setFrameSequence(frames);
		                    break;
		                }
		            }
				} catch(Exception e){ }
			}
         break;                   
                            
        case 9:              //level 9
    		 	try{
    				int frames[] = {0, 1, 2 ,3, 2, 1};
        			enemies = new Enemy[4];
    		 		moonSprite.setFrame(4);
    		 		moonSprite.setPosition(0,0);
    		 		door.setPosition(PopyCanvas.w - 30,PopyCanvas.h - 102 );
    		 		for(int i = 0; i < enemies.length; i++) {
    		 			switch(i) {
    		 				case 0:
    		                 enemies[i] = new Enemy(false,15, PopyCanvas.w, 270, 9, false, Image.createImage("/bird.png"), 23, 20,PopyCanvas.random,126);
    		                 enemies[i].setFrameSequence(frames);
    		                 break;
    		                 case 1: 
    		                    enemies[i] = new Enemy(false,30, -3, PopyCanvas.w,  7, true, Image.createImage("/bird1.png"), 23, 20,PopyCanvas.random,123);
    		                    enemies[i].setFrameSequence(frames);
    		                 break;
    		                 case 2:
    		                    enemies[i] = new Enemy(false,45, 0, PopyCanvas.w, 8, true, Image.createImage("/bird2.png"), 23, 20,PopyCanvas.random,120);
    		                    enemies[i].setFrameSequence(frames);
    		                 break;
    		                 case 3:
    		                    enemies[i] = new Enemy(false,15, PopyCanvas.w, 300,  6, false, Image.createImage("/bird3.png"), 23, 20,PopyCanvas.random,126);
    		                    enemies[i].setFrameSequence(frames);
    		                break;

    		             }
    		         }
    	  		}catch (Exception ex)
    	  		{	
    	  		}
    	      
    	   break;        
   
        case 10:              //level 10
        {
            // Skull position for level 10, which gets lightning even though it shares theme 1 with
            // level 2.
            headX=53;
         	headY=26;
         	checkForHead=0;
         	try {
         		int frames[] = {0, 1, 1,2,2};
     		 	enemies = new Enemy[6]; 
    		 	moonSprite.setFrame(4);
    		 	moonSprite.setTransform(Sprite.TRANS_MIRROR);
    			moonSprite.setPosition(0,0);
       		 	door.setPosition(PopyCanvas.w - 30,PopyCanvas.h - 102);
       	     	for(int i = 0; i < enemies.length; i++) {
       	            switch(i) {
       	               case 0:
       	                    enemies[i] = new Enemy(false,15, 0, 45, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
       	                    enemies[i].setFrameSequence(frames);
       	               break;
       	               case 1: 
       	                    enemies[i] = new Enemy(false,78, 45, 51, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
   	                        enemies[i].setFrameSequence(frames);
       	               break;
       	               case 2:
       	                    enemies[i] = new Enemy(false,132, 1, 45, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
       	                    enemies[i].setFrameSequence(frames);
       	               break;
       	               case 3:
       	                    enemies[i] = new Enemy(false,132, 192, 33, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
       	                    enemies[i].setFrameSequence(frames);
       	               break;
       	               case 4:
       	                    enemies[i] = new Enemy(false,60, PopyCanvas.w - 9, 39, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
       	                    enemies[i].setFrameSequence(frames);
       	               break;
       	               case 5:
       	                    enemies[i] = new Enemy(false,222, 54, 183, 3, true, Image.createImage("/zombie.png"), 18, 30,null,0);
   	                        enemies[i].setFrameSequence(frames);
       	               break;
                     }
                  }
       	     	levelStartTime=System.currentTimeMillis();
         	}catch (Exception ex)
         	{	
         	}
         }         
         break;
   
      case 11:              //level11
		 	try {
			 	int[] frames = { 0, 0, 1, 1};
     		 	enemies = new Enemy[3];
     		 	moonSprite.setFrame(3);
                moonSprite.setTransform(Sprite.TRANS_MIRROR);
       		 	moonSprite.setPosition((PopyCanvas.w/2 - 55),0);
       		 	door.setPosition(54,126);
                for(int i = 0; i < enemies.length; i++) {
                    switch(i) {
                        case 0:
                         enemies[i] = new Enemy(false,30, -12, PopyCanvas.w, 8, true, Image.createImage("/dragon.png"), 34, 20,PopyCanvas.random,120);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 1: 
                         enemies[i] = new Enemy(false,90, PopyCanvas.w, 240, 7, false, Image.createImage("/dragon.png"), 34, 20,PopyCanvas.random,123);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 2:
                         enemies[i] = new Enemy(false,120, -36, PopyCanvas.w, 9, true, Image.createImage("/dragon.png"), 34, 20,PopyCanvas.random,126);
                        enemies[i].setFrameSequence(frames);
                        break;
        
                    }
                }
       		 	levelStartTime=System.currentTimeMillis();
            }catch (Exception ex){
            	// Only this level prints a message when enemy creation fails.
            	System.out.println("Error in initializing the Dragon ");
	 	}
                  
            break;
   
   
     case 12:        //level 12
         {
        	 try {
         	int frames[] = {0, 1, 2, 1};
			enemies = new Enemy[3];
			moonSprite.setFrame(2);
			moonSprite.setTransform(Sprite.TRANS_MIRROR);
			moonSprite.setPosition((PopyCanvas.w/2 - 45),0);

       		 	door.setPosition(132, 12);
       		 	for(int i = 0; i < enemies.length; i++) {
       		 		switch(i) {
       		 			case 0:
       		 				enemies[i] = new Enemy(false, 28, 15, 144, 3, true, Image.createImage("/snake.png"), 22, 18, null, 0);
       		 				enemies[i].setFrameSequence(frames);
       		 			break;
	                    case 1: 
	                    		enemies[i] = new Enemy(false, 127, 123, 72, 2, false, Image.createImage("/snake.png"), 22, 18, null, 0);
			                enemies[i].setFrameSequence(frames);
	                    break;
	                    case 2:
	                    		// Enemy 2 is the one update() moves to PopyCanvas.w - 15 when the
	                    		// player respawns on level 12.
	                    		enemies[i] = new Enemy(false,235, PopyCanvas.w - 15, 210, 3, false, Image.createImage("/snake.png"), 22, 18, null, 0);
			                enemies[i].setFrameSequence(frames);
	                    break;
                    }
                }
        	 }catch (Exception e) {}
        	 
         }
     	break;
     	
   case 13:              //level 13
       {
      	 try {
      	int frames[] = {0, 1, 2, 1};
      	int zombieFrames[] = {0, 1, 1, 2, 2};
      	int bossFrames[] = {0, 0, 1, 1, 2, 2};
			enemies = new Enemy[7];
			moonSprite.setFrame(1);
			moonSprite.setTransform(Sprite.TRANS_MIRROR);
			moonSprite.setPosition((PopyCanvas.w/2 - 25),8);

     		 	door.setPosition(204,99);

     		 	for(int i = 0; i < enemies.length; i++) {
     		 		switch(i) {
     		 			case 0:
     		 				enemies[i] = new Enemy(true,51, 39, 195, 1, true, Image.createImage("/spider.png"), 18, 20,null,0);
   	                        enemies[i].setFrameSequence(frames);
     		 			break;
                      case 1: 
                            enemies[i] = new Enemy(true,147, 231, 195,  1 , false, Image.createImage("/spider.png"), 18, 20,null,0);
                            enemies[i].setFrameSequence(frames);
                      break;
                      case 2:
	                    		// Enemy 2 is moved back to PopyCanvas.w - 25 and enemy 0 to 39 on
	                    		// respawn, the same as on level 6.
	                    		enemies[i] = new Enemy(false, 222, PopyCanvas.w - 30,228,  1, false, Image.createImage("/benemy.png"), 30, 30,null,0);
			                enemies[i].setFrameSequence(bossFrames);
	                    break;
	                    case 3:
	                        enemies[i] = new Enemy(false,105, -21, 60, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
                            enemies[i].setFrameSequence(zombieFrames);
	                    break;
	                    case 4:
	                        enemies[i] = new Enemy(false,105, PopyCanvas.w - 3, 72, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
                            enemies[i].setFrameSequence(zombieFrames);
	                    break;
	                    case 5:
	                        enemies[i] = new Enemy(false,87, 81, 54, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
                            enemies[i].setFrameSequence(zombieFrames);
	                  	    break;
	                    case 6:
	                        enemies[i] = new Enemy(false,177, 114, 54, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
		                    enemies[i].setFrameSequence(zombieFrames);
	                  	break;

                    }
                }
      	 }catch (Exception e) {}
      	 
        }
    	break;                 
   case 14:              //level 14
	 	try {
	     	int frames[] = {0, 1, 2, 3, 4, 3, 2, 1};
		 	// Twelve enemies: the eight of level 7 plus four more on row positions at 102.
		 	enemies = new Enemy[12];
		 	moonSprite.setFrame(0);
	        moonSprite.setPosition((PopyCanvas.w/2),6);
  		 	door.setPosition(165, PopyCanvas.h - 102);

            for(int i = 0; i < enemies.length; i++) {
                switch(i) {
                        case 0:
                         enemies[i] = new Enemy(true,45, 117, 81, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 1: 
                         enemies[i] = new Enemy(true,63, 153, 84, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 2:
                         enemies[i] = new Enemy(true,90, 198, 78, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break; 
                        case 3:
                         enemies[i] = new Enemy(true,114, 75, 75, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 4:
                         enemies[i] = new Enemy(true,159, 69, 84, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 5:
                         enemies[i] = new Enemy(true,192, 198, 78, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 6:
                         enemies[i] = new Enemy(true,144, 123, 78, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 7:
                         enemies[i] = new Enemy(true,18, 69, 81, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 8:
                         enemies[i] = new Enemy(true, 30, 3, 102, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 9:
                         enemies[i] = new Enemy(true, 84, 105, 102, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 10:
                         enemies[i] = new Enemy(true,129, 3, 102, 1, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                    break;
                        case 11:
                         enemies[i] = new Enemy(true,177, 102, 102, 1, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
             }
       }
  }catch (Exception ex){
  }

                break;
                
            case 15: {
             	int frames[] = {0, 1, 2, 1};
        		int frames2[] = {0, 1, 2, 3, 4, 3, 2, 1};

    			// Created outside the try, like level 8; the fourth enemy uses the eight-step
    			// frames2 sequence.
    			enemies = new Enemy[4];
    			try {
    	         	moonSprite.setFrame(1);
    	            moonSprite.setPosition((PopyCanvas.w/2 - 25),20);
    	            door.setPosition(PopyCanvas.w - 30,PopyCanvas.h - 102);
    	            for(int i = 0; i < enemies.length; i++) {
    	                switch(i) {
    	                    case 0:
    	                     enemies[i] = new Enemy(false,55, 6, 90, 3, true, Image.createImage("/snake.png"), 22, 18,null,0);
    	                    enemies[i].setFrameSequence(frames);
    	                    break;
    	                    case 1: 
    	                     enemies[i] = new Enemy(false,164, 192, 78, 3, false, Image.createImage("/snake.png"), 22, 18,null,0);
    	                    enemies[i].setFrameSequence(frames);
    	                    break;
    	                    case 2: 
   	                         enemies[i] = new Enemy(false,235, 90, 144, 4, true, Image.createImage("/snake.png"), 22, 18,null,0);
   	                        enemies[i].setFrameSequence(frames);
   	                        break;
   	                        
    	                    case 3:
    	                     enemies[i] = new Enemy(true,24, 69, 129, 4, true, Image.createImage("/enemy.png"), 13, 15,null,0);
    	                    enemies[i].setFrameSequence(frames2);
    	                    break;
    	                }
    	            }
    	            // Only level 15 among the theme-0 levels sets levelStartTime here.
    	            levelStartTime=System.currentTimeMillis();
    	            
    			} catch(Exception e){ }
               
             }
	        
         break;
    case 16:      {								//LEVEL 16
           int frames[] = {0,1,2,3,4,3,2,1};
           int frames2[] = {0, 1, 1,2,2};
		try{
	        	// Nine enemies with two frame sequences: the enemy.png entries use frames and the
	        	// zombies use frames2.
	        	enemies = new Enemy[9];
	 		 	moonSprite.setFrame(2);
		        moonSprite.setPosition((PopyCanvas.w/2-45),0);
      		 	door.setPosition(PopyCanvas.w - 30,PopyCanvas.h - 102 );

      		 	for(int i = 0; i < enemies.length; i++) {
	                switch(i) {
	                case 0: 
		             enemies[i] = new Enemy(true,30, 0, 45, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                 enemies[i].setFrameSequence(frames);
	                 break;
	                case 1: 
	                 enemies[i] = new Enemy(false,78, 45, 51, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
	                 enemies[i].setFrameSequence(frames2);
	                 break;
	                case 2:
	                 enemies[i] = new Enemy(false,132, 1, 45, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
	                 enemies[i].setFrameSequence(frames2);
	                 break;
	                case 3:
	                 enemies[i] = new Enemy(false,132, 192, 33, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
	                 enemies[i].setFrameSequence(frames2);
	                 break;
	                case 4:
	                 enemies[i] = new Enemy(false,60, PopyCanvas.w - 9, 39, 1, false, Image.createImage("/zombie.png"), 18, 30,null,0);
	                 enemies[i].setFrameSequence(frames2);
	                 break;
	                case 5:
	                 enemies[i] = new Enemy(false,222, 54, 183, 2, true, Image.createImage("/zombie.png"), 18, 30,null,0);
	                 enemies[i].setFrameSequence(frames2);
	                 break;
	                case 6:
                     enemies[i] = new Enemy(false,18, 60, 87, 1, true, Image.createImage("/zombie.png"), 18, 30,null,0);
                     enemies[i].setFrameSequence(frames2);
                     break;
                     
	                case 7:
	             	 enemies[i] = new Enemy(true, 78, 48, 144, 3, true, Image.createImage("/enemy.png"), 13, 15,null,0);
	                 enemies[i].setFrameSequence(frames);
	                 break;
	                case 8:
	             	 enemies[i] = new Enemy(true, 162, 198, 144, 3, false, Image.createImage("/enemy.png"), 13, 15,null,0);
	                 enemies[i].setFrameSequence(frames);
	                 break;
	                }
	            }
      		 }catch (Exception ex){
	           	
	        }
	        }
	        break;
	        
	        case 17:      {								//LEVEL 17
      	  // Skull position for level 17's lightning window.
      	  headX=10;
      	  headY=25;
      	  checkForHead=0;
       	 try{
    		int frames[] = {0, 1, 2, 1};
			enemies = new Enemy[5];
			moonSprite.setFrame(3);
			moonSprite.setPosition((PopyCanvas.w/2 - 55),0);
     		 	door.setPosition(132, 12);
     		 	for(int i = 0; i < enemies.length; i++) {
     		 		switch(i) {
     		 			case 0:
     		 				enemies[i] = new Enemy(false, 28, 15, 144, 3, true, Image.createImage("/snake.png"), 22, 18, null, 0);
     		 				enemies[i].setFrameSequence(frames);
     		 			break;
                      case 1: 
 	                    		enemies[i] = new Enemy(false, 127, 123, 72, 2, false, Image.createImage("/snake.png"), 22, 18, null, 0);
			                 enemies[i].setFrameSequence(frames);
                      break;

	                 case 2:
	                    		// Enemies 2 and 3 are the ones update() moves to PopyCanvas.w - 15
	                    		// and 39 on respawn.
	                    		enemies[i] = new Enemy(false,235, PopyCanvas.w - 15, 210, 3, false, Image.createImage("/snake.png"), 22, 18, null, 0);
			                enemies[i].setFrameSequence(frames);
	                   break;
                     case 3:
                            enemies[i] = new Enemy(true,4, 39, 195, 2, true, Image.createImage("/spider.png"), 18, 20,null,0);
                            enemies[i].setFrameSequence(frames);
                     break;
                     case 4: 
                            enemies[i] = new Enemy(true,172, 228, 192,  2 , false, Image.createImage("/spider.png"), 18, 20,null,0);
                            enemies[i].setFrameSequence(frames);
                     break;
                  }
              }
            levelStartTime=System.currentTimeMillis();
       	 	} catch (Exception e) {
            }
         	
         }
     	break;
    
    
    case 18:              //level 18

		try{
            	 

        	int frames[] = {0, 1, 2, 3, 4, 3, 2, 1};
        	int frames2[] = {0, 0, 1, 1, 2, 2};
			// Thirteen enemies: the twelve of level 14 with speed 2, plus index 12, which update()
			// moves to PopyCanvas.w - 25 on respawn.
			enemies = new Enemy[13];
			moonSprite.setFrame(4);
     		moonSprite.setPosition(0,0);
       		door.setPosition(165, PopyCanvas.h - 102);

       		for(int i = 0; i < enemies.length; i++) {
                switch(i) {
                        case 0:
                         enemies[i] = new Enemy(true,45, 117, 81, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 1: 
                         enemies[i] = new Enemy(true,63, 153, 84, 2, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 2:
                         enemies[i] = new Enemy(true,90, 198, 78, 2, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break; 
                        case 3:
                         enemies[i] = new Enemy(true,114, 75, 75, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 4:
                         enemies[i] = new Enemy(true,159, 69, 84, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 5:
                         enemies[i] = new Enemy(true,192, 198, 78, 2, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 6:
                         enemies[i] = new Enemy(true,144, 123, 78, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 7:
                         enemies[i] = new Enemy(true,18, 69, 81, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 8:
                         enemies[i] = new Enemy(true, 30, 3, 102, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 9:
                         enemies[i] = new Enemy(true, 84, 105, 102, 2, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 10:
                         enemies[i] = new Enemy(true,129, 3, 102, 2, true, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 11:
                         enemies[i] = new Enemy(true,177, 102, 102, 2, false, Image.createImage("/enemy.png"), 13, 15,null,0);
                        enemies[i].setFrameSequence(frames);
                        break;
                        case 12:
                            enemies[i] = new Enemy(false, 222, PopyCanvas.w - 30, 228,  2, false, Image.createImage("/benemy.png"), 30, 30,null,0);
                            enemies[i].setFrameSequence(frames2);
                        break;
                        
                }
                
            }
            
       	 	}catch (Exception e) {
            }
        break;


    }
    }
     /**
      * Loads four large and four small flake images and gives each flake a random x. A failed load
      * is printed, and the loop below still runs.
      */
     private void initSnow(){
    	 try {    		 
			for(int i=0;i<4;i++)
				 snowImg[i] = Image.createImage("/snow.png");
			for(int i=4;i<8;i++)
				 snowImg[i] = Image.createImage("/snowSmall.png");

    	 }
    	 catch (Exception e){
    		 System.out.println(" caught in create snow" + e);
    	 }
    	 for(int i = 0; i<8; i++){
    		 // The remainder is taken before subtracting the width, and the result is then made
    		 // positive. With w = 240 and a 10-pixel flake, nextInt % 240 lies in -239..239, minus
    		 // 10 gives -249..229, so x ends up between 0 and 249.
    		 snowX[i] = Math.abs(snowRandom.nextInt() % PopyCanvas.w - snowImg[i].getWidth());

    	 }
     }
     /**
      * Moves every flake down by 4 to 13 pixels per call. paint() calls this while snow shows, so
      * the fall speed depends on frame rate.
      */
     private void updateSnow(){
    	 int temp;
    	 // A new Random is made on each call.
    	 snowRandom = new Random();
    	 for(int i = 0; i<8; i++){
	    	 // nextInt % 10 lies in -9..9, and its absolute value 0..9 plus 4 gives a step of 4 to
	    	 // 13.
	    	 temp  = 4 +  Math.abs(snowRandom.nextInt() % 10);
	    	 snowY[i] += temp;
	     	 // A flake that passes 18 pixels above the bottom panel restarts just above the top,
	     	 // at y = -10, with a new random x.
	     	 if(snowY[i] > PopyCanvas.h - 65 - 18){
	     		 snowY[i] = -10;
	    		 snowX[i] = Math.abs(snowRandom.nextInt() % PopyCanvas.w - snowImg[i].getWidth());
			}
		}

	}
     /**
      * Each of the four sprites gets its own load of star.png, cut into 12 by 14 frames. A failure
      * is printed and leaves the later entries null.
      */
     private void initStars(){
    	 try {
    		starImg = new Image[4];
    		starSprite = new Sprite[4];
    		for(int i=0;i<4;i++){
    			
    			starImg[i] = Image.createImage("/star.png");
    			starSprite[i] = new Sprite(starImg[i],12,14);
    		}
    		
    	 }catch (Exception e){
    		 System.out.println(" caught in create star" + e);
    	 }

     }
     /**
      * Places the four stars at new random spots: y from 4 to 103, and x from the same formula as
      * the snow. New arrays are made on each call.
      */
     private void randomizeStars() {
    	 int temp;

     	 starRandom = new Random();
     	 starX = new int[4];
     	 starY = new int[4];
     	 for(int i=0;i<4;i++){
     		temp = 4 +  Math.abs(starRandom.nextInt() % 100);
     		starY[i] = temp;
     		starX[i] = Math.abs(starRandom.nextInt() % PopyCanvas.w - starImg[i].getWidth());
     	 	// Only a screen shorter than the star's y plus 65 triggers this, moving the star above
     	 	// the top edge.
     	 	if(starY[i] > PopyCanvas.h - 65) {
     	 		starY[i] = -10;
     		}
		}
		 
	}
}
