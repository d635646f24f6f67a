/*
 * One on-screen enemy, with the timers and animations that drive it. It enters by moving to its
 * anchor, or by fading in when it has no cover or no move range. The tween callback sets ready,
 * and the next draw starts the shot animation and a 10-second hide timer. When the shot ends the
 * enemy attacks, and each finished attack schedules another one 3 seconds later, until damage
 * kills it or the hide timer sends it back out. setState queues triggered states for
 * EnemyActionListener, and despawn leaves the map only when the enemy is dead or forced, otherwise
 * after the exit tween.
 */
package com.taldeLia.swatsniper.gameplay;

import android.graphics.Rect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.animation.Rect2;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.tween.AlphaTween;
import com.zalrovex.lib.tween.MoveTween;
import com.zalrovex.lib.util.NativeBridge;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import com.taldeLia.swatsniper.TouchInputView;

import java.util.ArrayList;

public final class Enemy extends UiNode implements ITimerCallback
{
	/**
	 * Indexed by kind; kinds 1 and 2 share the Enemy2 look and attack sound.
	 */
	private static final String[] enemyNames = new String[]{"Enemy1","Enemy2","Enemy2"};
	/**
	 * Shot sprite names by kind; kind must be 0 to 2 for all three tables.
	 */
	private static final String[] shotNames = new String[]{"Enemyshot1","Enemyshot2","Enemyshot3"};
	private static final String[] attackSounds = new String[]{"enemy1_attack.mp3","enemy2_attack.mp3","enemy2_attack.mp3"};

	public short damage = 0;
	public short hitPoints = 0;
	public short enemyKind = 0;
	/**
	 * Zero, like a negative coverId, makes the enemy fade in and out in place instead of moving.
	 */
	public short moveRange = 0;
	public short coverId = 0;
	public short spawnDelay = 0;
	public boolean active = false;
	public float scale = 1.0F;
	public Rect hitBoxHead = null;
	public Rect hitBoxBody = null;

	private short state = 0;
	UiNode shotView = null;
	/**
	 * Timer ids are -1 while no timer is set; EnemyActionListener sets fireTimer after each
	 * attack.
	 */
	int fireTimer = -1;
	private int hideTimer = -1;
	private float currentX = -10.0F;
	private float homeX = -10.0F;
	private float homeY = -10.0F;
	private boolean dead = false;
	// states queued while a triggered animation plays
	ArrayList<Short> pendingActions = new ArrayList<>();
	private boolean paused = false;
	/**
	 * Set when the enemy leaves the map, so repeated despawn calls do nothing.
	 */
	private boolean removed = false;
	/**
	 * Set by the enter tween's callback; draw waits for it before starting the shot.
	 */
	boolean ready = false;

	public Enemy(UiNode parent, short kind, short move, float scaleFactor,
	             short attackPower, short health, short coverId, short spawnInterval)
	{
		super(parent);
		this.state = 0;
		this.enemyKind = kind;
		this.moveRange = move;
		// A zero or negative scale falls back to 1 so that sizes and hit boxes do not collapse.
		if(scaleFactor <= 0.0F)
			scaleFactor = 1.0F;
		this.scale = scaleFactor;
		this.damage = attackPower;
		this.hitPoints = health;
		this.coverId = coverId;
		this.spawnDelay = spawnInterval;
		AnimationSprite dc;
		this.setComponent(Element.create(enemyNames[kind], this.state));
		dc = (AnimationSprite)this.component;
		dc.setMode((byte)4, new short[]{0});
		if(coverId < 0 || move == 0)
		{
			// Enemies without movement start invisible because they enter by an alpha tween to 1
			// in playSlide.
			this.setAlpha(0.0F);
		}
		try
		{
			Rect2 bounds = ((AnimationSprite)this.component).atlas.getActionBounds(this.state, false);
			// Sizes the node from the atlas bounds of the first action times the scale; a failed
			// lookup only logs and keeps the default size.
			this.setSize(
					(int)(bounds.getWidth() * scaleFactor),
					(int)(bounds.getHeight() * scaleFactor));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// The shot node is created under the same parent, not as a child of this enemy, so it is
		// drawn separately through draw or drawShot.
		this.shotView = new UiNode(parent);
		this.shotView.setComponent(Element.create(shotNames[kind], 0));
		dc = (AnimationSprite)this.shotView.component;
		dc.setMode((byte)4, new short[]{0});
		try
		{
			Rect2 bounds = ((AnimationSprite)this.shotView.component).atlas.getActionBounds(this.state, false);
			this.shotView.setSize(
					(int)(bounds.getWidth() * scaleFactor),
					(int)(bounds.getHeight() * scaleFactor));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * States: 0 idle, 1 attack, 2 hit, 3 dead. Once dead, later calls are ignored. With a trigger,
	 * the state is queued and EnemyActionListener handles it when the last triggered animation
	 * finishes.
	 */
	void setState(short newState, boolean useTrigger)
	{
		if(!this.dead)
		{
			this.state = newState;
			AnimationSprite dc = (AnimationSprite)this.component;
			dc.setAnimIndex(newState);
			if(newState == 3)
			{
				this.dead = true;
				// Dropping shotView stops draw and drawShot from showing it and makes isGone true.
				this.shotView = null;
				if(this.hideTimer != -1)
					TimerManager.stop(this.hideTimer);
				if(NativeBridge.soundOn)
					NativeBridge.playSound("enemy_dead.mp3");
				// The kill is counted at the moment of death, before the death animation ends.
				SaveData.addKill();
			}
			else
			{
				if(newState == 1)
				{
					if(NativeBridge.soundOn)
						NativeBridge.playSound(attackSounds[this.enemyKind]);
					// Attack damage is applied when the state is set, not when the attack
					// animation ends, and it is passed as a negative amount.
					if(TouchInputView.gameMap != null)
						TouchInputView.gameMap.applyDamage((-this.damage));
				}
			}
			if(!useTrigger)
			{
				dc = (AnimationSprite)this.component;
				dc.setMode((byte)4, new short[]{this.state});
			}
			else
			{
				// After despawn or release the queue is null, so a triggered state is dropped and
				// the animation is not restarted.
				if(this.pendingActions == null)
					return;
				this.pendingActions.add(this.state);
			}
			if(useTrigger)
			{
				dc = (AnimationSprite)this.component;
				dc.setMode((byte)2, new short[]{1});
				this.setListener(2, new EnemyActionListener(this));
			}
		}
	}

	void despawn(boolean force)
	{
		if(!this.removed)
		{
			if(this.hideTimer != -1)
				TimerManager.stop(this.hideTimer);
			if(this.fireTimer != -1)
				TimerManager.stop(this.fireTimer);
			// A living enemy is not removed here: it first plays the exit tween, whose callback
			// calls despawn(true) to finish.
			if(this.dead || force)
			{
				this.removed = true;
				if(TouchInputView.gameMap != null)
					TouchInputView.gameMap.removeEnemy(this);
				this.pendingActions = null;
			}
			else
			{
				this.playSlide(false);
			}
		}
	}

	public final void setCurrentX(float nx)
	{
		this.currentX = nx;
		// currentX is also the point that playSlide(false) sends the enemy back to.
		this.setPosition(nx, this.homeY);
	}

	public final void takeDamage(int dmg, boolean headshot)
	{
		// The compound subtraction narrows to short. Example: 30 hit points and 50 damage leave
		// -20, which queues death.
		this.hitPoints -= dmg;
		if(this.hitPoints <= 0)
		{
			this.setState((short)3, true);
			// Each kill adds 4 to the map's head or body tally, depending on where it was hit.
			if(headshot)
				TouchInputView.gameMap.headKills += 4;
			else
				TouchInputView.gameMap.normalKills += 4;
		}
		else
		{
			this.setState((short)2, true);
		}
	}

	public final void drawShot(SpriteBatch b)
	{
		if(this.active && this.shotView != null)
			this.shotView.draw(b, this.posX, this.posY);
	}

	@Override
	public final void draw(SpriteBatch b, float offX, float offY)
	{
		super.draw(b,offX,offY);
		if(!this.active)
		{
			if(!this.ready)
				return;
			if(this.shotView != null)
			{
				// Activation runs once: the appear listener clears active and shotView, so this
				// branch does not fire again.
				this.active = true;
				if(!this.paused)
				{
					// While paused no hide timer is started; resume creates it.
					this.hideTimer = TimerManager.addEventListener(this, 10000, (byte)1, 0, null);
				}
				AnimationSprite dc = (AnimationSprite)this.shotView.component;
				dc.setMode((byte)2, new short[]{1});
				this.shotView.setListener(2, new EnemyAppearListener(this));
			}
		}
		if(this.coverId < 0 && this.active && this.shotView != null)
		{
			this.shotView.draw(b, offX, offY);
		}
	}

	public final void playSlide(boolean isEntering)
	{
		if(isEntering)
		{
			if(this.coverId >= 0 && this.moveRange != 0)
			{
				// Takes a random 1 to 4 seconds (1 + random × 3) to reach the anchor.
				MoveTween.start(
						this,
						this.homeX,
						this.homeY,
						(float)(1.0 + (Math.random() * 3.0))
				).setCallback(new EnemyMoveInListener(this));
			}
			else
			{
				AlphaTween.start(
						this,
						1.0F,
						2.0F
				).setCallback(new EnemyScaleUpListener(this));
			}
		}
		else
		{
			if(this.coverId >= 0 && this.moveRange != 0)
			{
				MoveTween.start(
						this,
						this.currentX,
						this.homeY,
						1.0F
				).setCallback(new EnemyMoveOutListener(this));
			}
			else
			{
				// Starts from full opacity so the 1.5-second fade runs from 1 to 0.
				this.setAlpha(1.0F);
				AlphaTween.start(
						this,
						0.0F,
						1.5F
				).setCallback(new EnemyScaleDownListener(this));
			}
		}
	}

	public final void pause()
	{
		if(this.active && this.shotView != null)
		{
			AnimationSprite dc = (AnimationSprite)this.shotView.component;
			// Holds the shot animation in mode 4 at element 2 of its state; resume switches it
			// back to mode 2.
			dc.setMode((byte)4, new short[]{((short[])dc.getState())[2]});
		}
		TimerManager.pause(this.fireTimer);
		TimerManager.pause(this.hideTimer);
		this.paused = true;
	}

	public final void setAnchor(float ax, float ay)
	{
		// Must run before death or the appear listener clears shotView.
		this.homeX = ax;
		this.homeY = ay;
		this.setPosition(ax, ay);
		// Centers the shot on the enemy: width 100, shot width 40 and ax 200 give x 230.
		this.shotView.setPosition((((this.width * 0.5F) + ax) - (this.shotView.width * 0.5F)), (((this.height * 0.5F) + ay) - (this.shotView.height * 0.5F)));
		if(this.scale > 0.0F && this.scale != 1.0F)
		{
			this.setTransform((this.width * 0.5F), (this.height * 0.5F), this.scale, this.scale);
			this.shotView.setTransform((this.shotView.width * 0.5F), (this.shotView.height * 0.5F), this.scale, this.scale);
		}
		// Hit boxes are built around the enemy's center divided by the engine scale, with atlas
		// bounds scaled the same way and by this enemy's scale. Example: posX 200, width 100 and
		// scaleX 2 give cx 125, and a head minX of -20 at scale 1 gives left 115. They reflect the
		// anchor position, since the enemy has just been moved there.
		float cx = (this.posX + (this.width * 0.5F)) / EngineState.scaleX;
		float cy = (this.posY + (this.height * 0.5F)) / EngineState.scaleY;
		Rect2 headBox = ((AnimationSprite)this.component).atlas.getYRegionBounds(0, 0);
		this.hitBoxHead = new Rect(
				(int)(((headBox.minX / EngineState.scaleX) * this.scale) + cx),
				(int)(((headBox.minY / EngineState.scaleY) * this.scale) + cy),
				(int)(((headBox.maxX / EngineState.scaleX) * this.scale) + cx),
				(int)(((headBox.maxY / EngineState.scaleY) * this.scale) + cy)
		);
		Rect2 bodyBox = ((AnimationSprite)this.component).atlas.getRegionBounds(0, 0);
		this.hitBoxBody = new Rect(
				(int)(((bodyBox.minX / EngineState.scaleX) * this.scale) + cx),
				(int)(((bodyBox.minY / EngineState.scaleY) * this.scale) + cy),
				(int)(cx + ((bodyBox.maxX / EngineState.scaleX) * this.scale)),
				(int)(((bodyBox.maxY / EngineState.scaleY) * this.scale) + cy)
		);
	}

	public final void resume()
	{
		if(this.active && this.shotView != null)
		{
			AnimationSprite dc = (AnimationSprite)this.shotView.component;
			dc.setMode((byte)2, new short[]{1});
		}
		TimerManager.resume(this.fireTimer);
		TimerManager.resume(this.hideTimer);
		// draw skips the hide timer while paused, so it is created here if it is missing.
		if(this.hideTimer == -1)
			this.hideTimer = TimerManager.addEventListener(this, 10000, (byte)1, 0, null);
		this.paused = false;
	}

	public final void release()
	{
		// Unlike despawn, this does not remove the enemy from the map; it only drops the queue and
		// the shot and stops both timers.
		this.pendingActions = null;
		this.shotView = null;
		if(this.fireTimer >= 0)
			TimerManager.stop(this.fireTimer);
		if(this.hideTimer >= 0)
			TimerManager.stop(this.hideTimer);
	}

	public final void suspend()
	{
		AnimationSprite dc = (AnimationSprite)this.component;
		// The same freeze as pause, but on the body animation, and paused is left unchanged.
		dc.setMode((byte)4, new short[]{((short[])dc.getState())[2]});
		TimerManager.pause(this.fireTimer);
		TimerManager.pause(this.hideTimer);
	}

	public final void resumeAnimation()
	{
		AnimationSprite dc = (AnimationSprite)this.component;
		dc.setMode((byte)2, new short[]{1});
		TimerManager.resume(this.fireTimer);
		TimerManager.resume(this.hideTimer);
		if(this.hideTimer == -1)
			this.hideTimer = TimerManager.addEventListener(this, 10000, (byte)1, 0, null);
	}

	public final boolean isGone()
	{
		// True once death, the appear listener or release has cleared the shot node.
		return this.shotView == null;
	}

	@Override
	public final void onTimesUp(short timerId, Object extra, int flags)
	{
		if(timerId == this.fireTimer)
		{
			// Fire timer: attack again with a trigger; EnemyActionListener re-arms the timer when
			// the attack animation ends.
			this.setState((short)1, true);
		}
		else if(timerId == this.hideTimer)
		{
			// Hide timer: both ids are reset to -1 so no stale id is stopped or matched later,
			// then despawn(false) plays the exit.
			TimerManager.stop(this.fireTimer);
			TimerManager.stop(this.hideTimer);
			this.hideTimer = -1;
			this.fireTimer = -1;
			this.despawn(false);
		}
	}
}
