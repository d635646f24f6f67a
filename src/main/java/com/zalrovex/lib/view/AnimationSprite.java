/*
 * Plays one action of a shared Animation atlas inside a UiNode, advancing frames as a side effect
 * of each draw call. A tick counter is compared with a per-frame delay, which is the frame's
 * duration divided by the playback speed, and each time it is reached the frame steps forward or,
 * in reverse, backward. Mode bits decide whether stepping happens and when it stops: bit 1 loops,
 * bit 2 plays a counted number of loops, bit 8 plays until a target frame. apply() turns numeric
 * commands with loosely typed arguments into these setters, and each completed loop posts event 2
 * when the node listens for it.
 */
package com.zalrovex.lib.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.animation.Animation;
import com.zalrovex.lib.util.Geometry;

/**
 * 动画
 */
public final class AnimationSprite extends Element {

	short animIndex; // Action index
	public Animation atlas;
	private byte mode;
	private short frame;
	private short repeatCount;
	private short tick;
	private int delay;
	private boolean reverse;
	private float speed;

	public AnimationSprite(String path, int animId) {
		super();
		if (path != null && path.length() != 0) {
			this.atlas = Animation.acquire(path);
			setSpeed(Config.CONF_SPEED == 0 ? 1.0F : Config.CONF_SPEED);
		}
		this.mode = 1;
		this.animIndex = (short) animId;
	}

	private void updateDelay() {
		// The delay is counted in draw calls: a frame duration of 10 at speed 2 gives 5 ticks. A
		// speed of zero or less gives Integer.MAX_VALUE, which the short tick counter can never
		// reach, so the frame stays put.
		delay = this.speed <= 0 ? Integer.MAX_VALUE : (int) (this.atlas.getFrameDuration(this.animIndex, this.frame) / this.speed);
	}

	public final Object getState() {
		// A new array is built on every call, holding mode, action index and frame in that order.
		return new short[] { this.mode, this.animIndex, this.frame };
	}

	@Override
	public final void apply(byte cmd, Object... args) {
		// Arguments are parsed from their toString() form, so strings and boxed numbers are both
		// accepted; unknown command codes are ignored.
		switch (cmd) {
		case 1: // 加载动画，设置动作和模式
			Animation previous = this.atlas;
			this.atlas = Animation.acquire(String.valueOf(args[0]));
			if (previous != null) previous.dispose();
			this.atlas.setCallback(node);
			// Command 1 expects path, action index, mode and an optional mode argument, in that
			// order.
			setAnimIndex(Short.parseShort(args[1].toString()));
			if (args.length > 3)
				setMode(Byte.parseByte(args[2].toString()), Short.parseShort(args[3].toString()));
			else
				setMode(Byte.parseByte(args[2].toString()));
			node.clearEffect();
			break;
		case 2: // 设置动作
			setAnimIndex(Short.parseShort(args[0].toString()));
			break;
		case 3: // 设置模式
			if (args.length > 1)
				setMode(Byte.parseByte(args[0].toString()), Short.parseShort(args[1].toString()));
			else
				setMode(Byte.parseByte(args[0].toString()));
			break;
		case 4: // 设置播放速度
			setSpeed(Float.parseFloat(args[0].toString()));
			break;
		case 5: // 设置倒放
			this.reverse = Boolean.parseBoolean(args[0].toString());
			break;
		case 6: // 设置动作和模式
			setAnimIndex(Short.parseShort(args[0].toString()));
			if (args.length > 2)
				setMode(Byte.parseByte(args[1].toString()), Short.parseShort(args[2].toString()));
			else
				setMode(Byte.parseByte(args[1].toString()));
			node.clearEffect();
			break;
		}
	}

	/**
	 * 设置动画模式。1 连续播放；2 播放 n 次，n 为参数（默认 1）；4 停在参数指定的帧；8 播放到参数指定的帧后停止。
	 * @param mode 模式位
	 * @param args 播放次数或帧号
	 */
	public final void setMode(byte mode, short... args) {
		this.mode = mode;
		switch (this.mode) {
			// Only the exact values 2, 4 and 8 store an argument; mode 1 or combined bits leave
			// frame and repeatCount as they were. Mode 8 reuses repeatCount to hold the target
			// frame.
			case 2: this.repeatCount = args.length > 0 ? args[0] : 1; break;
			case 4: this.frame = args.length > 0 ? args[0] : 0; break;
			case 8: this.repeatCount = args.length > 0 ? args[0] : 0; break;
		}
	}
	public final void setSpeed(float speed) {
		this.speed = speed;
		updateDelay();
	}

	@Override
	public final void draw(SpriteBatch batch, float drawX, float drawY) {
		atlas.setCallback(node);
		if(atlas.loaded) {
			// An out-of-range action index skips all drawing, including super.draw, and the frame
			// does not advance.
			if (animIndex < 0 || animIndex >= atlas.actionCount) {
				return;
			}
			super.draw(batch, drawX, drawY);
			drawY = Geometry.flipY(drawY, node.height);
			this.atlas.drawAction(batch, this.animIndex, this.frame, drawX + (node.width >> 1), drawY + (node.height >> 1),
					 drawX + node.offsetX, drawY + node.height - node.offsetY, node.scaleX, node.scaleY, node.rotation, node.color);

				// Mode 4 on its own never advances, so the frame chosen in setMode stays on
				// screen.
				if ((this.mode & 1) != 0 || (this.mode & 2) != 0 ||(this.mode & 8) != 0) {
					this.tick++;
					// With a delay of 5, the frame changes on every fifth draw call.
					if (this.tick >= this.delay) {
						this.tick = 0;
						if (this.reverse) {
							this.frame--;
							// In reverse, stepping past frame 0 counts as one completed loop.
							if (this.frame < 0) {
								if ((node.eventMask & 2) != 0) {
									EventDispatcher.post(node, 2);
								}
								// 播放次数用完后停在当前帧
								if ((this.mode & 2) != 0 && --this.repeatCount <= 0) {
									this.frame++;
									this.mode &= ~2;
									return;
								}
								// Wraps to the action's last frame so reverse playback loops.
								this.frame = (short) (this.atlas.actionFrameCounts[this.animIndex] - 1);
							}
						} else {
							this.frame++;
							if (this.frame >= this.atlas.actionFrameCounts[this.animIndex]) {
								if ((node.eventMask & 2) != 0) {
									EventDispatcher.post(node, 2);
								}

								// With repeatCount 2, the first pass drops it to 1 and wraps to
								// frame 0. The second pass drops it to 0, steps back to the last
								// frame and clears bit 2. Returning here also skips updateDelay.
								if ((this.mode & 2) != 0 && --this.repeatCount <= 0) {
									this.frame--;
									this.mode &= ~2;
									return;
								}
								this.frame = 0;
							}
						}
						if ((this.mode & 8) != 0) {
							// The target is checked after every step. A target outside the
							// action's frame range is never matched, so the action keeps looping.
							if (this.repeatCount == this.frame) {
								this.mode &= ~8;
							}
						}
						// Recomputed after each step because each frame can have its own duration.
						updateDelay();
					}
				}
			} else {
				System.out.println("eh, animation is not complete " + atlas.path);
			}
	}

	@Override
	public final void copyFrom(Element other) {
		if (other instanceof AnimationSprite) {
			AnimationSprite n = (AnimationSprite) other;
			// Takes its own retained reference to the source's atlas, which dispose() later gives
			// back.
			this.atlas = n.atlas == null ? null : n.atlas.retain();
			this.animIndex = n.animIndex;
			this.mode = n.mode;
			this.frame = n.frame;
			this.repeatCount = n.repeatCount;
			this.tick = n.tick;
			this.delay = n.delay;
			this.reverse = n.reverse;
		}
	}

	/**
	 * Restarts the chosen action at its first frame with a fresh tick count and removes any
	 * particle effect on the node.
	 */
	public final void setAnimIndex(short animIndex) {
		this.animIndex = animIndex;
		this.frame = 0;
		this.tick = 0;
		this.delay = (short)this.atlas.getFrameDuration(this.animIndex, this.frame);
		node.clearEffect();
	}

	@Override
	public final void dispose() {
		atlas.dispose();
	}
}
