/*
 * Tests the hitormissile sketch by building it on a 500 by 500 Java2D graphics, seeding its random
 * numbers and calling setup, then feeding it clicks and frames. Each test checks the game mode,
 * counters, launcher and missile lists, smoke and sounds that result. Helpers draw one frame,
 * click past the card and title into play, plant missiles anywhere, and count smoke by kind. setUp
 * builds a fresh sketch for every test, so no state carries over.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import ddf.minim.Playable;
import processing.core.PGraphicsJava2D;

// Drives the sketch as Processing does: setup(), then clicks and frames.
// Needs a display (xvfb-run) and, with no sound card, stubs/asound.conf.
public class hitormissileTest {

	hitormissile game;

	@Before
	public void setUp()
	{
		game = new hitormissile();
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(game);
		g.setPrimary(false);
		g.setSize(500, 500);
		game.g = g;
		// A fixed seed makes the sketch's random choices repeat on every run.
		game.randomSeed(1);
		game.setup();
	}

	void frame()
	{
		// draw() needs the graphics opened before and closed after, as the Processing loop does.
		game.g.beginDraw();
		game.draw();
		game.g.endDraw();
	}

	void play()
	{
		// The first click leaves the card for the title, and the second starts level one.
		game.mousePressed();
		game.mousePressed();
		frame();
	}

	float dist(hitormissile.rotater a, float x, float y)
	{
		return hitormissile.dist(a.x, a.y, x, y);
	}

	hitormissile.Chaser missileAt(float x, float y)
	{
		// Chaser is an inner class, so it needs the sketch instance to be built.
		hitormissile.Chaser c = game.new Chaser();
		c.x = x; c.y = y;
		game.chasers.add(c);
		return c;
	}

	// started since loaded or rewound: the stand-in sound card takes
	// a whole second of sound at once, so it may have played through
	boolean sounded(Playable sound)
	{
		return sound.isPlaying() || sound.position() > 0;
	}

	int smokes(Class<?> kind)
	{
		int n = 0;
		// isInstance also counts subclasses of kind.
		for (hitormissile.Smoke s : game.smokes) if (kind.isInstance(s)) n++;
		return n;
	}

	@Test
	public void cardClickStartsMusicAndTitle()
	{
		frame();
		assertEquals(game.CARD, game.gameMode);
		game.mousePressed();
		assertEquals(game.TITLE_BEFORE, game.gameMode);
		assertTrue(sounded(game.music));
	}

	@Test
	public void titleClickStartsLevelOne()
	{
		play();
		assertEquals(game.PLAY, game.gameMode);
		assertEquals(1, game.round);
		assertEquals(0, game.tanksKilled);
		assertEquals(0, game.chasersKilled);
		assertEquals(1, game.tanks.size());
		assertEquals(200, dist(game.tanks.get(0), 250, 250), 0.01);
	}

	@Test
	public void shipMovesTowardMouseWhileButtonHeld()
	{
		play();
		game.mouseX = 400; game.mouseY = 250;
		game.mousePressed = true;
		frame();
		// The ship starts at the centre and steps 5 toward the mouse, so x goes from 250 to 255.
		assertEquals(255, game.p.x, 0.01);
		assertEquals(250, game.p.y, 0.01);
		game.mousePressed = false;
		frame();
		assertEquals(255, game.p.x, 0.01);
	}

	@Test
	public void launcherFiresAtShipWithSound()
	{
		play();
		hitormissile.Tank t = game.tanks.get(0);
		// A time of 1 makes this launcher fire on the next frame.
		t.time = 1;
		frame();
		assertEquals(1, game.chasers.size());
		hitormissile.Chaser c = game.chasers.get(0);
		// launched 25 out, then one step of 3
		assertEquals(28, dist(c, t.x, t.y), 0.01);
		// The ship has not moved, so the missile is 200 minus 28 from it.
		assertEquals(172, dist(c, game.p.x, game.p.y), 0.01);
		assertTrue(sounded(game.chaserboom));
	}

	@Test
	public void missilesDestroyLaunchersAndEachOther()
	{
		play();
		// A second launcher keeps the level going when the first is destroyed.
		game.tanks.add(game.new Tank());
		hitormissile.Tank t = game.tanks.get(0);
		missileAt(t.x, t.y);
		frame();
		assertEquals(1, game.tanks.size());
		assertEquals(0, game.chasers.size());
		assertEquals(1, game.tanksKilled);
		assertEquals(1, game.chasersKilled);
		assertTrue(sounded(game.tankboom));
		assertEquals(1, smokes(hitormissile.FireSmoke.class));

		// Two missiles on one spot destroy each other, which takes chasersKilled from 1 to 3 and
		// leaves two small smokes.
		missileAt(100, 400);
		missileAt(100, 400);
		frame();
		assertEquals(0, game.chasers.size());
		assertEquals(3, game.chasersKilled);
		assertEquals(2, smokes(hitormissile.SmallFireSmoke.class));
		assertEquals(1, game.tanksKilled);
	}

	@Test
	public void lastLauncherGoneSeedsNextLevel()
	{
		play();
		hitormissile.Tank t = game.tanks.get(0);
		missileAt(t.x, t.y);
		frame();
		assertEquals(2, game.round);
		assertEquals(2, game.tanks.size());
	}

	@Test
	public void missileOnShipEndsGameAndClickPlaysAgain()
	{
		play();
		// Preset scores and stopped music show that game over keeps the scores and restarts the
		// music.
		game.tanksKilled = 3;
		game.chasersKilled = 4;
		game.music.pause();
		game.music.rewind();
		missileAt(game.p.x, game.p.y);
		frame();
		assertEquals(game.TITLE_AFTER, game.gameMode);
		assertEquals(3, game.tanksKilled);
		assertEquals(4, game.chasersKilled);
		assertTrue(sounded(game.music));
		frame();
		game.mousePressed();
		assertEquals(game.PLAY, game.gameMode);
		assertEquals(1, game.round);
		assertEquals(0, game.tanksKilled);
		assertEquals(0, game.chasersKilled);
	}

	@Test
	public void missilesTurnTheShortWayToShip()
	{
		play();
		hitormissile.Chaser plain = missileAt(100, 250);
		plain.angle = 0.5f;
		hitormissile.Chaser below = missileAt(400, 250);
		below.angle = -hitormissile.PI + 0.5f;
		hitormissile.Chaser above = missileAt(450, 260);
		above.angle = hitormissile.PI - 0.2f;
		frame();
		// Each missile turns 0.03 a frame. The one above the ship goes up past PI to PI minus
		// 0.17, toward the ship near minus PI, rather than turning back through zero.
		assertEquals(0.47f, plain.angle, 0.001);
		assertEquals(-hitormissile.PI + 0.47f, below.angle, 0.001);
		assertEquals(hitormissile.PI - 0.17f, above.angle, 0.001);
	}

	@Test
	public void stopClosesSounds()
	{
		game.stop();
		try
		{
			game.fx_tankboom();
			fail("a sound still plays after stop()");
		}
		catch (NullPointerException closed)
		{
			// a closed Minim snippet has no line or thread left to play on
		}
	}
}
