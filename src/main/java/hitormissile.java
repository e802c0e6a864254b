/*
 * A Processing sketch for a top-down arcade game: the player steers a triangle toward the mouse
 * while launchers around the centre fire homing missiles, and missiles that touch a launcher or
 * each other are destroyed. draw() dispatches each frame on gameMode, and mousePressed moves from
 * the card to the title and from a title into a new game. play() moves launchers, which append
 * missiles to the shared chasers list, then moves missiles and tests collisions, removes the dead,
 * reseeds launchers when none remain, checks the player for a fatal hit and fades smoke last.
 * Minim handles are loaded once in setup and closed in stop.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.AudioSnippet;
import ddf.minim.Minim;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

public class hitormissile extends PApplet {
		
	
	// ===================================================
	// sound
	
	Minim minim;
	
	@Override
    public void stop()
	{
		// Snippets and music are closed before Minim itself is stopped, then the applet.
		closeSounds();
		minim.stop();
		super.stop();
	}

	int SAMPLECOUNT=4;

	// individual samples
	AudioPlayer music;
	AudioSnippet chaserboom;
	AudioSnippet playerboom;
	AudioSnippet tankboom;

	
	public void loadSounds()
	{
		 minim = new Minim(this);
	     music = minim.loadFile( "lowkeyJP.mp3");
	     chaserboom = minim.loadSnippet("chaserboom.wav");
	     playerboom = minim.loadSnippet("playerboom.wav");
	     tankboom = minim.loadSnippet("tankboom.wav");
	     
	}
	
	public void startMusic()
	{	   
	    // Pausing and rewinding first makes play() restart the track from the beginning even if it
	    // is already playing.
	    music.pause();
		music.rewind();
	    music.play();
	}

	// restart a sample from the beginning
	public void fx(AudioSnippet sample)
	{
		sample.pause();
		sample.rewind();
		sample.play();
	}

	public void fx_chaserboom()
	{
		fx(chaserboom);
	}
	public void fx_playerboom()
	{
		fx(playerboom);
	}
	public void fx_tankboom()
	{
		fx(tankboom);
	}
	
	public void closeSounds()
	{
		chaserboom.close();
		playerboom.close();
		tankboom.close();
		music.close();
	}

	// game modes
	int CARD=1;		
	int TITLE_BEFORE=2;
	int PLAY=3;		
	int TITLE_AFTER;
	int gameMode=CARD;

	
	PImage cardImage;	 // intro card
	
	
	int tanksKilled;
	int chasersKilled;
	
	int round;
	
	ArrayList<Chaser> chasers= new ArrayList<Chaser>();
	ArrayList<Tank> tanks= new ArrayList<Tank>();
	ArrayList<Smoke> smokes= new ArrayList<Smoke>();
	/**
	 * The player, read by Tank.draw and Chaser.move for aiming, so play must not run before
	 * startGame has assigned it.
	 */
	rotater p;
		
	// ===============================================
	public void setup()
	{
		size(500,500);	
		cardImage=loadImage("smallbill.jpg");
		loadSounds();
	}
	public void draw()
	{
		if (gameMode==CARD) drawCard();
		if ((gameMode==TITLE_BEFORE)||(gameMode==TITLE_AFTER)) drawTitle();
		if (gameMode==PLAY) play();		
		if ((gameMode==PLAY)||(gameMode==TITLE_AFTER))showScore();
	}
	public void mousePressed()
	{
		if (gameMode==CARD)
		{
			startMusic();
			gameMode=TITLE_BEFORE;
		}
		else if ((gameMode==TITLE_BEFORE)||(gameMode==TITLE_AFTER))startGame();
		else return;
			
	}
	
	// ==============================================
	// CARD MODE

	public void drawCard()
	{
		background(200);
		textAlign(CENTER);
		fill(0);
		image(cardImage, 202, 150);
		text("an arcade.example /", 250, 145);
		text("playmaker joint\n\n\n(click)", 250, 310);
	}

	// ==============================================
	// title mode
	
	public void drawTitle()
	{
		background(150, 75, 40);
		fill(255);
		textSize(50);
		textAlign(CENTER, CENTER);
		text("HIT OR MISSILE", 0, 0, 500, 500);
		
		textSize(20);
		text("steer with the mouse - button moves\ndodge missiles and destroy the launchers\n\nclick to play", 0, 300, 500, 200);
	}
	

	// ==============================================
	// play mode
	
	public void startGame()
	{
		round=1;
		tanksKilled=0;
		chasersKilled=0;
		gameMode=PLAY;
		p=  new Player();
		// Launchers spawn on a circle of radius 200 around this same centre, so each starts 200 px
		// from the player.
		p.x=250; p.y=250;
		smokes= new ArrayList<Smoke>();
		chasers=new ArrayList<Chaser>();
		tanks=new ArrayList<Tank>();
		reseedTanks();
	}
	
	
	
	public void reseedTanks()
	{
		// One launcher per round number: round 3 adds three.
		for (int x=0; x<round; x++)
		{
			tanks.add(new Tank());
		}
	}
	
	
	public void showScore()
	{
		fill(255);
		textSize(10);
		text("LEVEL:" + round + " LAUNCHERS DESTROYED:" +
		tanksKilled+ " MISSILES DESTROYED:" + chasersKilled, 0,0,500,50);
	}
	
	public void play()
	{
		background(150, 75, 40);
		showScore();
		
		// MOVE TANKS - fire if ready
		for(Tank t : tanks)
		{
			t.move();
			t.draw();
		}
		
		// TRACK THOSE KILLED IN THIS ROUND OF CHECKS
		ArrayList<Tank> deletetanks= new ArrayList<Tank>();
		ArrayList<Chaser> deletechasers= new ArrayList<Chaser>();
		// KEEP TRACK OF EXPLOSIONS
		boolean boom_chasers=false; boolean boom_tanks=false;
		// iterate over chasers
		for(Chaser c : chasers)
		{
			c.move();
			c.draw();
		
			// CHECK CHASER HITS TANKS
			for (Tank d: tanks)
			{
				if (c.hit(d))
				{
					// The contains check counts a launcher once even when two missiles hit it in
					// the same frame; the duplicate list entries are harmless to removeAll.
					if (!deletetanks.contains(d)) tanksKilled++;
					deletetanks.add(d);
					boom_tanks=true;
					if (!deletechasers.contains(c)) chasersKilled++;
					deletechasers.add(c);
					smokes.add(new FireSmoke(d));
				}	
			}
					
			// CHECK IF CHASERS HIT OTHER CHASERS
			for (Chaser d: chasers)
			{
				// hit skips the chaser itself and is symmetric, so both missiles of a colliding
				// pair are counted, each on its own outer pass, and each leaves smoke at its own
				// position.
				if (c.hit(d))
				{
					boom_chasers=true;
					if (!deletechasers.contains(c)) chasersKilled++;
					deletechasers.add(c);
					smokes.add(new SmallFireSmoke(c));
				}	
			}
					
		}
		
		// some explosion happened
		if (boom_tanks || boom_chasers)
		{
			// One sound per frame, however many explosions happened.
			fx_tankboom();
		}
		
		// Removal waits until after the loops so the lists are not changed while they are being
		// iterated.
		tanks.removeAll(deletetanks);
		chasers.removeAll(deletechasers);
		// control round
		if (tanks.size()==0)
		{
			// Clearing round 1 moves to round 2 and adds two launchers.
			round++;
			reseedTanks();
		}
		
		p.move();
		p.draw();
		
		// player hit?
		for(Chaser c : chasers)
		{
			// The loop does not break, so several missiles touching the player play the sound and
			// restart music once each; the rest of the frame still runs.
			if (c.hit(p))
			{
				fx_playerboom();
				startMusic();
				gameMode=TITLE_AFTER;
			}
		}
		
		// smoke last
		ArrayList<Smoke> deletes= new ArrayList<Smoke>();
		for(Smoke s: smokes)
		{
			s.draw();
			// aged() both ages the smoke and reports expiry, so each smoke is drawn before it is
			// aged.
			if (s.aged())deletes.add(s);
		}
		smokes.removeAll(deletes);

		
	}
	
	// ================================================
	
	class Smoke
	{
		float x;
		float y;
		float s;
		Smoke(rotater r)
		{
			x=r.x; y=r.y;
			s=1;
		}
		public void draw()
		{
			noStroke();
			if (s>0.2f)
			{
				// s falls from 1 by 0.01 per frame, so the puff grows from 3 px toward 7 px, stops
				// drawing once s reaches 0.2 and is removed after about 100 frames.
				float size=2+1f/s;
				fill(255, 255*s);
				ellipse(x, y, size,size);
			}
		}
		public boolean aged()
		{
			s-=0.01f;
			if (s<0) return true; 
			return false;
		}
	}
	
	class FireSmoke extends Smoke
	{
		FireSmoke(rotater r)
		{	
			super(r);
		}
		
		public void draw()
		{
			noStroke();
			if (s>0.2f)
			{
				// Starts at 30 px and grows toward 70 px; s falls at half the plain rate, so it
				// lasts about 200 frames.
				float size=20f+10/s;
				fill(255, 0,0, 255*s);
				ellipse(x, y, size,size);
			}
		}
		public boolean aged()
		{
			s-=0.005f;
			if (s<0) return true; 
			return false;
		}
	}
	
	class SmallFireSmoke extends Smoke
	{
		SmallFireSmoke(rotater r)
		{	
			super(r);
		}
		
		public void draw()
		{
			noStroke();
			if (s>0.2f)
			{
				// Grows from 15 px toward 35 px over the same roughly 200 frame life.
				float size=10+5f/s;
				fill(255, 0,0, 255*s);
				ellipse(x, y, size,size);
			}
		}
		public boolean aged()
		{
			s-=0.005f;
			if (s<0) return true; 
			return false;
		}
	}
	
	
	// ================================================
	
	class Player extends rotater
	{

		public void move()
		{
			// Moves 5 px per frame only while a button is held; the heading is recomputed toward
			// the mouse every frame.
			if (mousePressed)speed=5;
			else speed=0;
			angle=atan2 (mouseY-y,mouseX-x);
			// Must follow any angle change, because move uses the cached cosine and sine.
			calcangles();
			super.move();
			// About 40 percent of frames leave a trail puff.
			if (random(100)<40)smokes.add(new Smoke(this));
		}
		
		public void draw()
		{
			fill(255);
			stroke(0);
			pushMatrix();
			translate(x,y);
			rotate(angle);
			triangle( 10,0, -8,-8, -8,8);
			triangle( 10,0, -8,-2, -8,2);
			popMatrix();
		}
		
		
	}
	
	class rotater
	{
		String ima;
		float x,y;
		float angle;
		/**
		 * Cached cos and sin of angle; stale until calcangles runs.
		 */
		float angcos;
		float angsin;
		float speed;
		
		public void draw()
		{
			stroke(0);
			pushMatrix();
			translate(x,y);
			rotate(angle);
			triangle( 10,0, -8,-2, -8,2);
			popMatrix();
		}
		public void turn(float ang)
		{
			angle+=ang*.15f;
			calcangles();
		}
		public void calcangles()
		{
			angcos=cos(angle);
			angsin=sin(angle);
		}
		
		public boolean hit(rotater b)
		{
			if (this==b)return false;
			// Centre distance under 20 px: points 12 and 16 px apart on each axis are exactly 20
			// apart and do not hit.
			if (sqrt (pow((x-b.x), 2)+pow(y-b.y, 2))<20)
			{
				return true;
			}
			return false;
			
		}
		
		public void move()
		{
			x+=angcos*speed;
			y+=angsin*speed;
		}
		
	}
	
	// ===============================================
	class Tank extends rotater
	{
		Tank()
		{
			// First launch after 50 to 150 frames; later ones wait 200 to 450.
			time=round(random(50,150));
			float dir=random(PI*2);
			x=250+cos(dir)*200;
			y=250+sin(dir)*200;
		}
		
		int time;
		
		public void draw()
		{
			// floor
			fill(255);
			ellipse(x,y,30,30);
			
			// tank
			fill(128);
			// Turns dark red during the last 50 frames before a launch as a warning.
			if(time<50)fill(128,0,0);
			noStroke();
			// Aims at the player here, so a missile created in move inherits the heading from the
			// previous frame's draw.
			angle=atan2 (p.y-y,p.x-x);
			ellipse(x+cos(angle)*5,y+sin(angle)*5,15,15);
		}
		public void move()
		{
			time--;
			if (time<=0)
			{
				time=round(random(200,450));
				fx_chaserboom();
				chasers.add(new Chaser(this));
			}
		}
	}
	
	
	// ================================================
	class Chaser extends rotater
	{
		float mysize=20;
		float turnspeed;
		
		Chaser()
		{
			super();
			speed=3;
			turnspeed=0.03f;
			angle=-PI/2;
			active=true;
			calcangles();
			ima="chaser";
		}
		
		Chaser(Tank tank)
		{
			speed=3;
			turnspeed=0.03f;
			angle=tank.angle;
			active=true;
			calcangles();
			ima="chaser";
			// Spawned 25 px ahead, beyond the 20 px hit radius, so it does not destroy its own
			// launcher at once.
			x=tank.x+25*cos(angle);
			y=tank.y+25*sin(angle);
		} 
		
		public void draw()
		{
			fill(200,50,50);
			super.draw();
		}
		
		boolean killed=false;
		boolean active=false;
		
		public void move()
		{
			if ((active) && (!killed))
			{
				float bx=p.x-x;
				float by=p.y-y;
		        float angle2 = atan2(by, bx);
		        // The heading error in half-turns is wrapped to the range -1 to 1: heading 0 and
		        // target PI/2 gives -0.5, so the angle grows by 0.03 rad per frame toward the
		        // player.
		        float am=(angle-angle2)/PI;
		        while (am>1)am-=2;
		        while (am<-1)am+=2;
		        if (am>0) angle-=turnspeed;
		        else angle+=turnspeed;
		        calcangles();
		        super.move();
			}
		}
		
	}
	
	// =================================================
	static public void main(String args[]) {
		// Launches the sketch by its class name.
		PApplet.main(new String[] { "--bgcolor=#F0F0F0", "hitormissile" });
	}
}
