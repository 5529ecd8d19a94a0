import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. Each call to paint advances the game by one frame (movement, spawning, collisions,
 * life and score) and then draws it. showNotify must have run first, because it sets every
 * position, the font, the score and the life.
 */
public class DFAnimationCanvas extends Canvas implements CommandListener {
		
	// random object used to pick the x position of newly placed objects
    private Random random;
    
	// reference to the main MIDlet
	private DragonForce midlet;
	
	// menu item
	private Command cmClose;
	
	//--------------Images START---------------//
	// make reference to the images required (as well as blanks and other animation images)
	Image bck = null;
	Image points = null;
	Image gameover = null;
	
	// bars for the upper bar that covers the background image as it 'scrolls'
	Image user = null;
	Image upperBar = null; 
	Image lowerBar = null;
	Image blackout = null;
	
	// images for the cliff edges, main game character, the statute object;
	Image leftCliff = null;
	Image rightCliff = null;
	Image user1 = null;
	Image user2 = null;
	Image user3 = null;
	Image userMissile = null;
	Image statute = null;
	Image statute1 = null;
	Image statute2 = null;
	Image statute3 = null;
	
	// images for the explosions
	Image ex1 = null;
	Image ex2 = null;
	Image ex3 = null;
	Image ex4 = null;
	Image ex5 = null;
	
	// images for the enemy objects
	Image tower = null;
	Image enemy = null;
	Image enemy1 = null;
	Image enemy2 = null;
	Image enemy3 = null;
	Image enemyMissile = null;
	
	// image to make the main game charater's life
	Image life = null;
	//--------------Images END---------------//

	// reference to timer related objects
	private Timer tm;
	private Timer m_scheduler;
	private DFAnimateTimerTask tt;
	
	// variable to store the width and height of screen. 
	private int width;
	private int height;
	
	// variable used to store the difference between the 'width' and 'height' and the background image's width and height
	// used to center the background image on a large screen if necessary 
	int gameAction;
	private int heightDiff;
    private int widthDiff;
    int upperY;
    int lowerY;
    int rightX;
    int leftX;
    int bckgrndX;
    int bckgrndY;
    int actualSizeX;
    int actualSizeY;
    
    // variables for use with the clip
    int startClipX = 0;
    int xSize = 0;
    int startClipY = 0;
    int ySize = 0;
    
    // variables for showing the score and life scores: 

    // font object for drawing strings onto the screen
    Font theFont;

    int theLife;
    String stringTheLife;
    // x and y pos for where the score string is shown
    int scorePosX;
    int scorePosY;
    
    // x and y pos for where the points image and heart image is shown
    int heartX;
    int heartY;
    int pointsX;
    int pointsY;
    
    // variable to stored the score and a stored version when converted to a string
    int theScore;
    String stringTheScore;
    
    // variable used to cause a redraw (of the stored score)
    boolean changeDisplay = false;
    
    // variables for the main game character position and showing the game over message
    int userX;
    int userY;
    int gameOverX;
    int gameOverY;
    boolean gameOver = false;
    // set once showNotify has set up a game; reStartSA clears it for a new game
    boolean gameStarted = false;
    
    // x and y pos for where the life bar is drawn
    int lifeBarImageX;
    int lifeBarImageY;
    int movingLifeBarImageX;
    
    // x and y position of the two parchment backgrounds used to continually scroll the screen to give the appearance of a fly level
    int bckBottomX;
    int bckBottomY;
    int bckBottomY2;
    int bckBottomX2;
    
    // used to determine what parchment background to display 
    boolean displayBckBottom2 = false;
    boolean displayBckBottom1 = true;
    
    // values for the y position of where the lower backage is drawn (bckSwapY) and where it resets to (bckResetY). bckEndY is for knowing when to stop drawing the upper background.
    int bckSwapY;
    int bckResetY;
    int bckEndY;
    
    // values for the x positions of where the rightand left cliff is drawn
    int leftCliffX;
    int rightCliffX;
    
    // several values used to as thresholds (borders) for where objects can be 'placed'
    int userMinX;
    int userMaxX;
    int userMinY;
    int userMaxY;
    int userMissileEndY;
    int statuteStartY;
    int objectEndY;
    int nearLeftCliffX;
    int nearRightCliffX;
    int towerStartY;
    int enemy1StopY;
    int enemy1StartY;
    int enemy1MissileEndY;
    int lifeStartY;
    int fullLifeBarX;
    int val16;
    int val17;
    int val18;
    int val19;
    int val20;
    
    // determines on which 'stage' the cliffs are moving (direction)
    int cliffDirection;
    
    int cliffMoveCount;
    
    int cliffDelay;
    
    int userFlyCycle;
    
    // x and y positions for the missile user fire
    int userMissileX;
    int userMissileY;
    
    // variables for controlling the display of the missile that the user fires
    boolean displayUserMissile = false;
    boolean userFire = false;
    
    // x and y position for the statute and display boolean
    int statuteX;
    int statuteY;
    boolean displayStatute = false;
    
    // variables for determining when the statute should be drawn and which image should be drawn
    boolean resetStatute = true;
    int statProxX;
    int statProxY;
    int whichStatute;
    int wallProxX;
    
    // values for whether or not tonot display the explosini and values used in logic related to this
    boolean displayExplosion = false;
    int exX;
    int exY;
    int exploCycle;
    
    // x and y values for where the tower is drawn
    int towerX;
    int towerY;
    
    // boolean used to know whether or not to draw the tower
    boolean displayTower = false;
    
    // boolean used to determine (once the tower has hit the bottom) whether or not to reset the display of the tower
    boolean resetTower = true;
    
    // variables used to determine hit detection for a tower and the statute and also statute and missile and tower and missile
    int towerDifferenceX;
    int towerDifferenceY;
    
    int towerProxX;
    int towerProxY;
    int towerFireProxX;
    int towerFireProxY;
    
    // values for positions of the first enemy type and things related to it
    int enemy1X;
    int enemy1Y;
    boolean displayEnemy1 = false;
    boolean resetEnemy1 = true;
    int enemy1MissileX;
    int enemy1MissileY;
    boolean displayEnemy1Missile = false;
    int enemy1FlyCycle;
    
    // x and y distances used for hit detection involving the enemy
    int enemyProxX;
    int enemyProxY;
    
    // boolean used to control whether the explosion is drawn and x-y position for where this is drawn, and the current 'cycle'
    boolean displayEnemyExplosion = false;
    int enExX;
    int enExY;
    int exploEnCycle;
    
    // x and y values for the life pickup
    int lifeX;
    int lifeY;
    boolean displayLife = false;
    boolean resetLife = true;
    int lifeProxX;
    int lifeProxY;
    	
	/** CONSTRUCTOR */
	public DFAnimationCanvas(DragonForce midlet)
	{
		this.midlet = midlet;
        
		// retrieve the width and the height of the display
		width = this.getWidth();
        height = this.getHeight();
        
        // random generator used to calculate the x position of drawn objects
        random = new Random();
        
        // commands
	    cmClose = new Command("Close", Command.SCREEN, 1);
	    this.addCommand(cmClose);
	    this.setCommandListener(this);
	
        // initialise images
		initialiseItems();
        
		// timer task - executes the AnimateTimerTask every 100 milliseconds.
		tm = new Timer();
		tt = new DFAnimateTimerTask(this);
		tm.schedule(tt, 0,100);
	}
    
    /** START */
    protected void showNotify()
    {			    
        // a game already set up goes on when the canvas is shown again
        if(gameStarted)
            return;
        gameStarted = true;
        
        // font objects
        theFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        // this code is run when the background image is to small. If for example the width is 130 and the background image width is 100, this code will adjust the x
        // position of where the background is being drawn.
    	if(height < 110)
        {
    		// Half of the shortfall against the 110-pixel play area. For example, a height of 100
    		// gives (110 - 100) / 2 = 5. Screens of 110 or more get 0.
    		heightDiff = 110 - height;
        	heightDiff = heightDiff/2;
    	}
    	else
        {
    		heightDiff = 0;
        }
		
    	if(width < 110)
        {
    		widthDiff = 110 - width;
        	widthDiff = widthDiff/2;
    	}
    	else
        {
    		widthDiff = 0;
    	}
        // set various amounts of the clip parameters
    	actualSizeX = ((width)-110)/2;
		startClipX = 0; 
		startClipX += actualSizeX;
		xSize = width;
        xSize -= actualSizeX*2;
        
    	actualSizeY = ((height)-110)/2;
		startClipY = 0; 
		startClipY += actualSizeY;
		ySize = height;
        ySize -= actualSizeY*2;

        // set initial values for the key x and y values
        upperY = startClipY;
        lowerY = startClipY + ySize;
        leftX = startClipX;
        rightX = startClipX + xSize;
        bckgrndX = width/2; bckgrndY = height/2; bckgrndY = bckgrndY - heightDiff;
        scorePosY = upperY + (10 + heightDiff);
        scorePosX = leftX + (80 - widthDiff);
        
        heartX = leftX + (10 + widthDiff);
        heartY = upperY + (5 + heightDiff);
        pointsX = leftX + (95  - widthDiff);
        pointsY = upperY + (5 + heightDiff);
        
        gameOverX = width/2;
        gameOverY = height/2;
        
        // standard score values and standard life score values
        stringTheScore = "0";
        theScore = 0;
        theLife = 4;
        stringTheLife = "100";
        
        userX = width/2; userY = upperY + (90 - heightDiff); 
        
        lifeBarImageX = leftX + (13 + widthDiff); lifeBarImageY = upperY + (5 + heightDiff);
        movingLifeBarImageX = leftX + (13 + widthDiff);

        // The first background starts exactly at bckSwapY. The first paint therefore switches on
        // the second background and places it at bckResetY.
        bckBottomY = upperY + (55 + heightDiff);
        
        
        bckBottomX = width/2; 
        bckBottomY2 = upperY + (165 + heightDiff);
        
        bckSwapY = upperY + (55 + heightDiff);
        
        bckEndY = upperY + (165 + heightDiff);
        // This is 110 pixels above bckSwapY (55 + 110 - 55). When one background reaches the swap
        // point, the other is placed one play-window height above it.
        bckResetY = upperY - (55 - heightDiff);
        
        leftCliffX = leftX + (10 + widthDiff); rightCliffX = rightX - (0 + widthDiff);
        
        userMinX = leftX + (15 + widthDiff);
        userMaxX = rightX - (15 + widthDiff);
        
        userMinY = upperY + (20 + heightDiff);
        userMaxY = lowerY - (20 + heightDiff);
        
        cliffDirection = 1;
        
        cliffMoveCount = 0;
        cliffDelay = 0;
        
        userFlyCycle = 0;
        
        userMissileEndY = upperY - 10;
        
        whichStatute = 0; 
        
        statuteStartY = upperY - (80 + heightDiff);
        objectEndY = lowerY + (30 +  heightDiff);

        // These are computed once here. They do not follow the cliffs as they sway by up to 11
        // pixels in paint.
        nearLeftCliffX = leftCliffX + 20;
        nearRightCliffX = rightCliffX - 30;

        exploCycle = 0;
        
        towerStartY = upperY - (150 + heightDiff);
        enemy1FlyCycle = 0;
        enemy1StopY = upperY + (15 + heightDiff);
        enemy1StartY = upperY - (160 + heightDiff);
        enemy1MissileEndY = lowerY + (15 + heightDiff);
        exploEnCycle = 0;
        
        // This starts far above the play window. With upperY and heightDiff both 0, the life
        // pickup starts at -360 and needs 375 one-pixel frames to reach enemy1StopY at 15.
        lifeStartY = upperY - (360 + heightDiff);
        
        fullLifeBarX = leftX + (13 + widthDiff );
    }
	
	/** INITIALISE ITEMS */
	public void initialiseItems()
    {
        
        // This is a mutable image filled with black at run time. It is drawn behind the life bar,
        // so the part of the bar that slides away shows black.
        blackout = Image.createImage(23,4);
        
        Graphics bufferA = blackout.getGraphics();
        
        bufferA.setColor(0,0,0);
        bufferA.fillRect(0,0,23,4);
        
		// All images load in one try. A failure stops loading at that image, and it and every
		// later image stay null.
		try{
            // load the images
			bck = Image.createImage("/bck1.png");
			points = Image.createImage("/score.png");
			gameover = Image.createImage("/gameover.png");
			
			upperBar = Image.createImage("/upperBar.png");
			lowerBar = Image.createImage("/lowerBar.png");
			
			leftCliff = Image.createImage("/cliffEdgeLeft.png");
			rightCliff = Image.createImage("/cliffEdgeRigh.png");

			user1 = Image.createImage("/dragon1.png");
			user2 = Image.createImage("/dragon2.png");
			user3 = Image.createImage("/dragon3.png");

			userMissile = Image.createImage("/userMissile.png");
			
			statute1 = Image.createImage("/statute1.png");
			statute2 = Image.createImage("/statute2.png");
			statute3 = Image.createImage("/statute3.png");
			
			ex1= Image.createImage("/ex1.png"); 
			ex2= Image.createImage("/ex2.png"); 
			ex3= Image.createImage("/ex3.png"); 
            ex4= Image.createImage("/ex4.png"); 
			ex5= Image.createImage("/ex5.png"); 
			
			tower = Image.createImage("/towerSmall.png");
			
			enemy1 = Image.createImage("/E_dragon1.png");
			enemy2 = Image.createImage("/E_dragon2.png");
			enemy3 = Image.createImage("/E_dragon3.png");

			enemyMissile = Image.createImage("/enemyMissile.png");
            
            life = Image.createImage("/life.png");
		}
		catch(Exception e){
			System.out.println("error with image load: " + e);
		}
		
        // initial enemy and character images and position
        user = user1;
        statute = statute1;
        enemy = enemy1; 
	}

	/** PAINT  */
	public void paint(Graphics g)
    {	
		// The screen is filled before setClip, so the area outside the 110 x 110 play window is
		// painted as well.
		g.setColor(0xFF, 0xFF, 0xFF);
		
		// fill in a backing rectangle
		g.fillRect(0,0,width,height);
        
        // set the clip that help's draw background and resize depending on the screen
        g.setClip(startClipX, startClipY, xSize, ySize);
		
		
		// move the cliff if the cliff delay has been reached. If -> the direction is 0 (so it is moving right). Else if -> the direction is 1 (so it is moving left).
        if(cliffDirection == 0)
        {
            // The cliffs move only on every sixth frame, because cliffDelay runs from 0 to 4 and
            // then resets. They take 11 one-pixel steps (cliffMoveCount 0 to 10) and spend one
            // more step reversing, so the sway is 11 pixels each way. The background and tower
            // move with them. The statute moves with them only while it is shown.
            if( cliffDelay > 4 )
            {
                if (cliffMoveCount <= 10)
                {
                    rightCliffX++;
                    leftCliffX++;
                    cliffMoveCount++;
                    bckBottomX++;
                    towerX++;
                    if (displayStatute)
                        statuteX++;
                }
                else
                {
                    cliffMoveCount = 0;
                    cliffDirection = 1;
                }
                cliffDelay = 0;
            }
            else
                cliffDelay++;
        }
        else if(cliffDirection == 1)
        {
            if( cliffDelay > 4 )
            {
                if (cliffMoveCount <= 10)
                {
                    rightCliffX--; leftCliffX--; bckBottomX--;
                    cliffMoveCount++;
                    towerX--;
                    if (displayStatute)
                        statuteX--;
                }
                else
                {
                    cliffMoveCount = 0;
                    cliffDirection = 0;
                }
                cliffDelay = 0;
            }
            else
                cliffDelay++;
        }	
		
        // Determine which background (parchment) image to display and to adjust it (increment of decrement the y pos) accordingly
		if(bckBottomY == bckSwapY)
        {
            displayBckBottom2 = true;
            bckBottomY2 = bckResetY;
        }
        else if( bckBottomY == bckEndY )
        {
            displayBckBottom1 = false;
        }
        
		if(bckBottomY2 == bckSwapY)
        {
            displayBckBottom1 = true;
            bckBottomY = bckResetY;
        }
        else if ( bckBottomY2 == bckEndY)
        {
            displayBckBottom2 = false;
        }
        
        if(displayBckBottom1)
        {
            g.drawImage(bck, bckBottomX, bckBottomY,Graphics.HCENTER|Graphics.VCENTER);
            g.drawImage(leftCliff, leftCliffX, bckBottomY,Graphics.HCENTER|Graphics.VCENTER);
            g.drawImage(rightCliff, rightCliffX, bckBottomY,Graphics.HCENTER|Graphics.VCENTER);
            bckBottomY++;
        }
        
        if(displayBckBottom2)
        {
            g.drawImage(bck, bckBottomX, bckBottomY2,Graphics.HCENTER|Graphics.VCENTER);
            g.drawImage(leftCliff, leftCliffX, bckBottomY2,Graphics.HCENTER|Graphics.VCENTER);
            g.drawImage(rightCliff, rightCliffX, bckBottomY2,Graphics.HCENTER|Graphics.VCENTER);
            bckBottomY2++;
        }
        
        // This is checked at the start of the frame after life reaches zero. The rest of that
        // frame still runs, and the game-over image is drawn last.
        if(theLife <= 0)
        {
            gameOver = true;
            gameOver();
        }
        
        // determine when/where to draw the different objects and generally move objects/do any necessary 'cycles'
        
		if(resetLife)
        {
            resetLife = false;
            displayLife = true;
            // The >>> 1 clears the sign bit, so % 6 gives 0 to 5. The spawn x is therefore
            // nearLeftCliffX plus 0, 10, ... or 50.
            lifeX = ((random.nextInt()>>>1) % 6) * 10 + nearLeftCliffX;
            lifeY = lifeStartY;
        }
        
		if(resetEnemy1) 
        {
            resetEnemy1 = false;
            displayEnemy1 = true;
            enemy1X = ((random.nextInt()>>>1) % 6) * 10 + nearLeftCliffX;
            enemy1Y = enemy1StartY;
            enemy1FlyCycle = 0;
            enemy = enemy1;
            displayEnemy1Missile = false;
        }
        
        if(resetTower) 
        {
            resetTower = false;
            displayTower = true;
            towerX = ((random.nextInt()>>>1) % 6) * 10 + nearLeftCliffX;
            towerY = towerStartY;
            // statuteY may belong to the statute already in flight. If the two are within 12
            // pixels horizontally and vertically close, they are pushed 40 pixels each in opposite
            // directions. For example, a difference of -10 becomes 70, with the tower now below.
            towerDifferenceX =  Math.abs(statuteX - towerX);
            // check to see if the statute is near the tower. If so, shift the tower up or down
            if(towerDifferenceX <= 12)
            {
                towerDifferenceY = towerY - statuteY;
                if(towerDifferenceY > -55 & towerDifferenceY <= 0)
                {
                    towerY += 40;
                    statuteY -= 40;
                }
                else if (towerDifferenceY > 0 & towerDifferenceY <= 55)
                {
                    towerY -= 40;
                    statuteY += 40;
                }
            }
        }
                
		if(resetStatute)
        {
            statuteX = (((random.nextInt()>>>1) % 6) * 10) + nearLeftCliffX;
            // This gives 0 to 2, so exactly one of the three images is chosen.
            whichStatute = (random.nextInt()>>>1) % 3;
    
            if(whichStatute == 0) 
            {
                statute = statute1; 
            }
            else if (whichStatute == 1)
            {
                statute = statute2;
            }
            else if(whichStatute == 2)
            {
                statute = statute3;
            }
            
            statuteY = statuteStartY;
            
            // check to see if statute is near the tower. If so, shift the tower up or down
            towerDifferenceX =  Math.abs(statuteX - towerX);
            // This is the same separation as when the tower spawns, so the separation holds
            // whichever of the two spawns second.
            if(towerDifferenceX <= 12)
            {
                towerDifferenceY = towerY - statuteY;
                if(towerDifferenceY > -55 & towerDifferenceY <= 0)
                {
                    towerY += 40;
                    statuteY -= 40;
                }
                else if (towerDifferenceY > 0 & towerDifferenceY <= 55)
                {
                    towerY -= 40;
                    statuteY += 40;
                }
            }
            
            displayStatute = true;
            resetStatute = false;
        }
		
        // if there is a life in play, check if it has hit the character (if so, change life ammount) or the bottom (if so, 'destroy' the life).
		if(displayLife)
        {
            // A pickup is collected only while life is below 4 and the pickup is between
            // enemy1StopY and enemy1MissileEndY. At full life it passes through the player.
            if(lifeY > enemy1StopY & lifeY < enemy1MissileEndY & theLife < 4)
            {
                lifeProxX = Math.abs(lifeX - userX);
                lifeProxY = Math.abs(lifeY-userY);
                if(lifeProxX < 15 & lifeProxY < 16)
                {
                    displayLife = false; resetLife = true;
                    // Collecting refills the life bar and life together. Both must stay in step,
                    // because each lost life moves the bar by 5 pixels.
                    movingLifeBarImageX = fullLifeBarX;
                    theLife = 4;
                }
            }
            
            if(lifeY > enemy1MissileEndY)
            {
                displayLife = false;
                resetLife = true;
            }
            else
                lifeY++;
        }
        
        // if there is a tower in play, check if it is being shot (if so, destroy the missile) or if it has hit the bottom (if so, destroy it).
		if(displayTower)
        {	
            // A tower hit only removes the missile and starts an explosion. The tower keeps
            // falling and scores nothing.
            if(displayUserMissile)
            {
                towerFireProxX = Math.abs(userMissileX-towerX);
                towerFireProxY = Math.abs(userMissileY-towerY);
                if(towerFireProxX <= 12 & towerFireProxY <= 10)
                {
                    displayUserMissile = false; userFire = false;
                    displayExplosion = true;
                    exX = userMissileX;
                    exY = userMissileY;
                    exploCycle = 0;
                }
            }
            
            if(towerY > objectEndY)
            {
                displayTower = false;
                resetTower = true;
            }
            else
                towerY++;
        }
        
        // if there is a statute in play, check if it is being shot (if so, destroy the missile)
		if(displayStatute)
        {	
            if(displayUserMissile)
            {
                statProxX = Math.abs(userMissileX-statuteX);
                statProxY = Math.abs(userMissileY-statuteY);
                // The statute image is compared by reference to pick the horizontal hit width: 8,
                // 12 or 10 pixels. Each statute hit adds 20 to the score.
                if(statute == statute1)
                {
                    if(statProxX <= 8 & statProxY <= 10)
                    {
                        displayUserMissile = false; userFire = false; displayStatute = false; resetStatute = true;
                        displayExplosion = true;
                        exX = statuteX;
                        exY = statuteY;
                        exploCycle = 0;
                        theScore+=20;
                        changeDisplay = true;
                    }
                }
                else if(statute == statute2)
                {
                    if(statProxX <= 12 & statProxY <= 10)
                    {
                        displayUserMissile = false; userFire = false; displayStatute = false; resetStatute = true;
                        displayExplosion = true;
                        exX = statuteX;
                        exY = statuteY;
                        exploCycle = 0;
                        theScore+=20;
                        changeDisplay = true;
                    }
                }
                else if(statute == statute3)
                    if(statProxX <= 10 & statProxY <= 10)
                    {
                        displayUserMissile = false; userFire = false; displayStatute = false; resetStatute = true;
                        displayExplosion = true;
                        exX = statuteX;
                        exY = statuteY;
                        exploCycle = 0;
                        theScore+=20;
                        changeDisplay = true;
                    }
            }
            
            if(statuteY > objectEndY)
            {
                displayStatute = false;
                resetStatute = true;
            }
            else
                statuteY++;
                    
        }
        
        // move the missile
		if(displayUserMissile)
        {
            // The missile climbs 8 pixels per frame and is removed once it is above
            // userMissileEndY. The tower and statute tests above use its position before this
            // move. The enemy test below uses its position after.
            if(userMissileY < userMissileEndY)
            {
                displayUserMissile = false;
                userFire = false;
            }
            else
                userMissileY-=8;
        }
		
		if(displayEnemy1)
        {
            // check if the missile has hit the enemy
            if(displayUserMissile) 
            {
                // Hitting the enemy removes it and spawns a new one on the next frame. No score is
                // added.
                enemyProxX = Math.abs(userMissileX - enemy1X);
                enemyProxY = Math.abs(userMissileY - enemy1Y);
                if(enemyProxX <= 12 & enemyProxY <= 15)
                {
                    displayUserMissile = false; userFire = false;
                    displayExplosion = true; exX = userMissileX; exY = userMissileY;
                    exploCycle = 0;
                    displayEnemy1 = false; resetEnemy1 = true;
                }
            }
                        
            // animate enemy
            if(enemy1FlyCycle == 0)
            {
                enemy = enemy1;
                enemy1FlyCycle++;
            }
            else if ( enemy1FlyCycle == 1)
            {
                enemy = enemy2;
                enemy1FlyCycle++;
            }
            else if ( enemy1FlyCycle == 2)
            {
                enemy = enemy3;
                enemy1FlyCycle++;
            }
            else if ( enemy1FlyCycle == 3 )
            {
                enemy = enemy2;
                enemy1FlyCycle = 0;
            }	
            
            // move enemy: x direction
			if(enemy1X < userX)
            {
                enemy1X++;
            }
            else if ( enemy1X > userX)
            {
                enemy1X--;
            }
            // move enemy: y direction
            if(enemy1Y < enemy1StopY)
            {
                enemy1Y++;
            }
            else if (enemy1Y >= enemy1StopY )
            {
                // Only one enemy missile is in flight at a time. The next one fires only after
                // this one has hit or passed enemy1MissileEndY.
                if(!displayEnemy1Missile) 
                {
                    displayEnemy1Missile = true;
                    enemy1MissileX = enemy1X;
                    enemy1MissileY = enemy1Y+5;
                }
            }
            
        }
		
		if(displayEnemy1Missile)
        {
            enemyProxX = Math.abs(enemy1MissileX - userX);
            enemyProxY = Math.abs(enemy1MissileY - userY);
            if(enemyProxX <= 12 & enemyProxY <= 15)
            {
                displayEnemy1Missile = false; displayEnemyExplosion = true; 
                enExX = enemy1MissileX; enExY = enemy1MissileY; exploEnCycle = 0;
                // Each lost life slides the bar 5 pixels left. Four lives give 20 pixels, which is
                // within the 23-pixel black backing.
                movingLifeBarImageX -=5;
                theLife--;
            }
            
            if(enemy1MissileY > enemy1MissileEndY)
                displayEnemy1Missile = false;
            else
                enemy1MissileY+=4;
        }
		
		// animate character
        if(userFlyCycle == 0){user = user1; userFlyCycle++;}
		else if ( userFlyCycle == 1){user = user2; userFlyCycle++;}
		else if ( userFlyCycle == 2){user = user3; userFlyCycle++;}
		else if ( userFlyCycle == 3 ){user = user2; userFlyCycle = 0;}
		
		// check to make sure character isn't hitting cliff sides. If so, push the character back and take a life point
        if(userX <= nearLeftCliffX)
        {
            wallProxX = Math.abs(userX - leftCliffX );
            if(wallProxX <= 15)
            {
                userX+=10;
                movingLifeBarImageX -=5;
                theLife--;
            }
        }
        else if ( userX >= nearRightCliffX)
        {
            wallProxX = Math.abs(userX - rightCliffX );
            if(wallProxX <= 15)
            {
                userX-=10;
                movingLifeBarImageX -=5;
                theLife--;
            }
        }
        
        // drawing of any necessary images
		if(displayStatute)
			g.drawImage(statute,statuteX,statuteY,Graphics.HCENTER|(Graphics.VCENTER));
		if(displayTower)
            g.drawImage(tower,towerX,towerY,Graphics.HCENTER|(Graphics.VCENTER));
        
		if(displayExplosion)
        {
            if(exploCycle == 0)
            {
                g.drawImage(ex1,exX,exY,Graphics.HCENTER|(Graphics.VCENTER));
                exploCycle++;
            }
            else if ( exploCycle == 1)
            {
                g.drawImage(ex2,exX,exY,Graphics.HCENTER|(Graphics.VCENTER));
                exploCycle++;
            }
            else if ( exploCycle == 2)
            {
                g.drawImage(ex3,exX,exY,Graphics.HCENTER|(Graphics.VCENTER));
                exploCycle++;
            }
            else if ( exploCycle == 3)
            {
                g.drawImage(ex4,exX,exY,Graphics.HCENTER|(Graphics.VCENTER));
                exploCycle++;
            }
            else if ( exploCycle == 4)
            {
                g.drawImage(ex5,exX,exY,Graphics.HCENTER|(Graphics.VCENTER));
                exploCycle = 0;
                displayExplosion = false;
            }
        }

		if(displayEnemy1Missile)
            g.drawImage(enemyMissile,enemy1MissileX,enemy1MissileY,Graphics.HCENTER|Graphics.VCENTER);

		if(displayEnemy1)
            g.drawImage(enemy,enemy1X,enemy1Y,Graphics.HCENTER|Graphics.VCENTER);
		
		if(displayLife)
            g.drawImage(life,lifeX,lifeY,Graphics.HCENTER|Graphics.VCENTER);
		
        if(displayUserMissile)
            g.drawImage(userMissile,userMissileX,userMissileY,Graphics.HCENTER|Graphics.VCENTER);
		
        g.drawImage(user, userX, userY, Graphics.HCENTER|Graphics.VCENTER);
		
		
		if(displayEnemyExplosion)
        {
            if(exploEnCycle == 0)
            {
                g.drawImage(ex1,enExX,enExY,Graphics.HCENTER|(Graphics.VCENTER));
                exploEnCycle++;
            }
            else if ( exploEnCycle == 1)
            {
                g.drawImage(ex2,enExX,enExY,Graphics.HCENTER|(Graphics.VCENTER));
                exploEnCycle++;
            }
            else if ( exploEnCycle == 2)
            {
                g.drawImage(ex3,enExX,enExY,Graphics.HCENTER|(Graphics.VCENTER));
                exploEnCycle++;
            }
            else if ( exploEnCycle == 3)
            {
                g.drawImage(ex4,enExX,enExY,Graphics.HCENTER|(Graphics.VCENTER));
                exploEnCycle++;
            }
            else if ( exploEnCycle == 4)
            {
                g.drawImage(ex5,enExX,enExY,Graphics.HCENTER|(Graphics.VCENTER));
                exploEnCycle = 0;
                displayEnemyExplosion = false;
            }
        }
		
		// check if the score amount needs to be redrawn
        if(changeDisplay)
        {
            stringTheScore = Integer.toString(theScore);
            changeDisplay = false;
        }
		
        g.setColor(0x0000, 0x0000, 0x0000);
        g.setFont(theFont);
		g.drawImage(points,pointsX,pointsY,Graphics.HCENTER|(Graphics.VCENTER));
		g.drawString(stringTheScore, scorePosX, scorePosY, Graphics.TOP|Graphics.LEFT);
        // The lower bar slides under the fixed upper bar, with black behind it. The visible part
        // of the lower bar shows the remaining life.
        g.drawImage(blackout,lifeBarImageX,lifeBarImageY,Graphics.HCENTER|(Graphics.VCENTER));
        g.drawImage(lowerBar,movingLifeBarImageX,lifeBarImageY,Graphics.HCENTER|(Graphics.VCENTER));
		g.drawImage(upperBar,lifeBarImageX,lifeBarImageY,Graphics.HCENTER|(Graphics.VCENTER));
        
		if(gameOver)
			g.drawImage(gameover,gameOverX,gameOverY,Graphics.HCENTER|Graphics.VCENTER);
		
	}
	
	public void gameOver()
    {
        
		// A cancelled java.util.Timer cannot take new tasks, so a new one is made. The task then
		// runs once after 100000 ms instead of every 100 ms.
		tt.cancel();
		tm.cancel();
		tm = new Timer();
		tt = new DFAnimateTimerTask(this);
		tm.schedule(tt, 100000);
    }
    
	public void reStartSA()
    {
		// This is a new Timer for the same reason as in gameOver. It restores the 100 ms frame
		// rate.
		tm = new Timer();
		tt = new DFAnimateTimerTask(this);
		tm.schedule(tt, 0,100);
        changeDisplay = false;
        gameOver = false;
        // Score, life and all positions are reset only by showNotify. Clearing this flag makes the
        // next showNotify set up a fresh game.
        gameStarted = false;
		// reset the init values used in the animation that can be modified/changed
		user = user1;
		statute = statute1;
        enemy = enemy1; 
		// parchment background related values
		displayBckBottom2 = false;
        displayBckBottom1 = true;
		// bullet values
		displayUserMissile = false;
        userFire = false;
		// statute values
		displayStatute = false;
		resetStatute = true;
		// explosion values
		displayExplosion = false;
		// tower values
		displayTower = false;
        resetTower = true;
		// enemy 1 values
		displayEnemy1 = false;
        resetEnemy1 = true;
		displayEnemy1Missile = false;
		// explosion values
		displayEnemyExplosion = false;
		// life values
		displayLife = false;
        resetLife = true;
	}
	
	/** HIDE NOTIFY */
	protected void hideNotify(){}

	/** COMMAND ACTION */
	public void commandAction(Command c, Displayable s) {
		
		// Both timers stop before the score is handed to the midlet.
		if (c == cmClose)
        {
			tt.cancel();
			tm.cancel();
			this.hideNotify();
			midlet.RRScore(theScore);
			midlet.RMSScore();
		}
	}
    
    protected void keyRepeated(int keyCode) 
	{
		// This only forwards the key when the device reports repeat events. keyPressed forwards it
		// in any case.
		if (this.hasRepeatEvents()) 
		{
			tt.repeatKey = true;
			tt.m_keyCode = keyCode;
		}
     }
    
	protected void keyPressed(int keyCode)
    {
        gameAction = getGameAction(keyCode);
                
        switch (gameAction)
        {
            case UP:
                // The limit is checked before the 4-pixel step, so the player can end up to 4
                // pixels past userMinY. The same applies to the other three directions.
                if(userY < userMinY)
                    break;
                else
                    userY-=4;
                break;
            case LEFT:
                if (userX < userMinX)
                    break;
                else
                    userX-=4;
                break;
            case RIGHT:
                if (userX > userMaxX)
                    break;
                else
                    userX+=4;
                break;
            case DOWN:
                if (userY > userMaxY)
                    break;
                else
                    userY+=4;
                break;
            case FIRE:
                // userFire keeps one player missile in flight. It is cleared when the missile hits
                // something or leaves the top.
                if(!userFire)
                {
                    displayUserMissile = true;
                    userFire = true;
                    userMissileX = userX;
                    userMissileY = userY - 10;
                }
                break;
            default:
                break;
        }
		// This runs for every key, including ones with no game action. repeatKey stays true until
		// keyReleased clears it.
		tt.repeatKey = true;
		tt.m_keyCode = keyCode;
     }

	protected void keyReleased(int keyCode) 
	{
		tt.repeatKey = false;
	}
    
}
