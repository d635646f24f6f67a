/*
 * Draws a text string on a UI node, either glyph by glyph from an Animation frame or through a
 * TextLayout. The text may begin with a tag: "{i:anim:frame:align[:spacing]}" selects an Animation
 * font, "{f:font:size:flag:flag:align:#color}" builds a TextLayout, and untagged text gets a
 * default left-aligned layout. setText and attach both run parseTag and then updateLayout; that
 * second step turns the alignment into offsets stored in layoutData, and draw reads them back.
 * Both steps read the node, so the element must be attached before the text is laid out. dispose
 * releases whichever layout or font is held.
 */
package com.zalrovex.lib.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.animation.Animation;
import com.zalrovex.lib.util.Geometry;

/** Element that draws non-editable text on screen */
public final class TextTexture extends Element {

	public Animation font;
	public TextLayout layout;
	/**
	 * Slot meaning depends on the path: with a font it is frame index, alignment code, x offset
	 * and half the frame height; with a layout it is alignment code, x offset and y offset.
	 */
	short[] layoutData;
	String text;
	boolean multiline;
	float lineStartX;
	public int lineCount;
	float spacing = 0;
	boolean hasLayout = false;

	/**
	 * Only stores the text; tags are parsed later in attach or setText, because parsing reads the
	 * node.
	 */
	public TextTexture (String value) {
		text = value;
	}

	@Override
	public final void draw (SpriteBatch batch, float absX, float absY) {
		float y = Geometry.flipY(absY, node.height);
		if (hasLayout) {
			super.draw(batch, absX, y);
			if (multiline) {
				// Wrap width and line start are given in unscaled units, that is node.width
				// divided by EngineState.scaleX.
				layout.draw(batch, text, absX + layoutData[1], y + layoutData[2], absX + node.offsetX, y + node.height - node.offsetY,
					node.scaleX, node.scaleY, node.rotation, (int)(node.width / EngineState.scaleX), lineCount, absX + lineStartX);
			} else {
				layout.draw(batch, text, absX + layoutData[1], y + layoutData[2], absX + node.offsetX, y + node.height - node.offsetY,
					node.scaleX, node.scaleX, node.rotation);
			}
		} else if (font != null) {
			font.drawNumber(batch, text, layoutData[0], absX + layoutData[2], y + layoutData[3], absX + node.offsetX,
				y + node.height - node.offsetY, node.scaleX, node.scaleY, node.rotation, node.color, spacing);
		}
	}

	/** Computes the horizontal offset value of the text according to the {@code align} to left (4), center (2) or right (8). */
	private short computeOffset (int align, float value, boolean isLayout) {
		float x = 0; // left alignment needs no offset
		switch (align) {
		case 2: // center
			if (multiline) {
				// Example: width 300, scaleX 1.5 gives 200 units; a text 450 wide gives ceil(2.25)
				// = 3 lines and a last-line start of 100 - 50/2 = 75.
				lineCount = (int)Math.ceil(value / (node.width / EngineState.scaleX));
				lineStartX = node.width / EngineState.scaleX / 2f - (value % (node.width / EngineState.scaleX)) / 2f;
			} else {
				// On the font path value is one glyph frame's width, so five glyphs of width 10 in
				// a width of 100 give x = 50 - 25 = 25.
				x = font != null ? node.width / 2 - text.length() * value / 2 : node.width / EngineState.scaleX / 2f - value / 2;
			}
			break;
		case 8: // right
			if (multiline) {
				lineCount = (int)Math.ceil(value / (node.width / EngineState.scaleX));
				lineStartX = node.width / EngineState.scaleX - (value % (node.width / EngineState.scaleX));
			} else {
				x = font != null ? node.width - text.length() * value : node.width / EngineState.scaleX - value;
			}
			break;
		case 4: // left
			if (multiline) lineCount = (int)Math.ceil(value / (node.width / EngineState.scaleX));
			break;
		default:
			// Unknown codes give offset zero and leave lineCount untouched.
			return 0;
		}
		
		if(isLayout) {
			return (short)x;
		}
		else {
			// The font path adds half a glyph width, so left alignment with width 10 yields 5.
			return (short)(x + value / 2);
		}
	}

	private void parseTag () {
		if (text.startsWith("{i:")) {
			// Text with no '}' makes substring throw here.
			String tag = text.substring(3, text.indexOf("}"));
			if (tag.indexOf(":") != -1) {
				String[] props = tag.split(":");
				if (props.length < 3) {
					System.out.println("TextTexture::parseText the text '" + text + " starts with '{i:' tag, but has " + props.length
						+ " elements, it need 3 more elements, ignore...!!!");
					return;
				}
				// Named alignments become the numeric codes computeOffset expects; any other value
				// must parse as a short further down.
				if(props[2].equals("center")){
					props[2] = "2"; 
				} else if(props[2].equals("left")){
					props[2] = "4";
				} else if(props[2].equals("right")){
					props[2] = "8";
				}
				
				if (props.length == 4) 
					spacing = Float.valueOf(props[3]);
				else 
					spacing = 0;

				// If parsing fails, frameID stays -1, so the tag stays in the text and the current
				// font is kept.
				short frameID = -1;
				try {
					frameID = Short.parseShort(props[1]);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}

				if (frameID >= 0) {
					Animation anim = Animation.acquire(props[0]);
					// The acquired animation is released when the frame index is out of range, so
					// the previous font survives.
					if (anim != null && frameID >= anim.actionCount) anim.dispose();
					if (anim == null || frameID >= anim.actionCount) return;
					if (font != null) font.dispose();
					font = anim;
					layoutData = new short[] {frameID, Short.parseShort(props[2]), 0, 0};
					text = text.substring(text.indexOf("}") + 1);
				}
			}
			hasLayout = false;
		} else if (text.startsWith("{f:")) {

			String tag = text.substring(3, text.indexOf('}'));
			if (tag.contains(":")) {
				String[] props = tag.split(":");
				// Fewer than six parts returns at once, leaving the tag in the text and multiline
				// unchanged.
				if (props.length <= 5) {
					return;
				} else {
					byte flags = 0;
					if (props[2].equals("1")) flags |= 1;
					if (props[3].equals("1")) flags |= 2;
					// Example: size 24 at scaleX 2 builds a 12-pixel font, and the node is scaled
					// by the same factors.
					int size = (int)(Integer.parseInt(props[1]) / EngineState.scaleX);
					node.setScale(EngineState.scaleX, EngineState.scaleY);
					
					layout = TextLayout.create(props[0], flags, (props.length == 6 ? props[5] : ""), size);
					layout.setText(text);
					hasLayout = true;
					if (layout.glyphSource.texture == null) layout.build();

					// An empty alignment leaves layoutData as it was.
					if(props[4].length() > 0) {
						layoutData = new short[3];
						if(props[4].equals("center")) {
							layoutData[0] = 2;
						}
						else if(props[4].equals("left")) {
							layoutData[0] = 4;
						}
						else if(props[4].equals("right")) {
							layoutData[0] = 8;
						}
						else {
							layoutData[0] = Short.parseShort(props[4]);
						}
						
					}
					
					if(props[5].length() >0) {
						if(!props[5].startsWith("#")) {
							Gdx.app.error("TextTexture", "Oh, your set of color is invalid : " + props[5] + "! The valid format likes #12345678");
							node.setColor(0xff000000);
						}
						else {
							// Parsing through Long accepts eight hex digits above the int range,
							// e.g. #ff000000 casts to -16777216.
							node.setColor((int)Long.parseLong(props[5].substring(1), 16));
						}
					}
					
				}
			}
			text = text.substring(text.indexOf('}') + 1);
		} else {
			// Plain text on an element that already has a font keeps the font path and builds no
			// layout.
			if (font != null) return;
			if (layout == null) {
				layout = TextLayout.create();

				// Default to left align
				layoutData = new short[] {4, 0, 0};
			}
			layout.setText(text);
			hasLayout = true;
			layout.build();
		}

		// Computed on the text after the tag is stripped.
		multiline = text.contains("\n");
	}

	private void updateLayout () {
		try {
			if (font != null) {
				// Frame bounds give the glyph width used for alignment and the height that is
				// halved into the y offset.
				com.zalrovex.lib.animation.Rect2 rect = font.getActionBoundsAt(layoutData[0], 0, false);
				layoutData[2] = computeOffset(layoutData[1], rect.getWidth(), false);
				layoutData[3] = (short)(rect.getHeight() >> 1);
			} else if (hasLayout) {
				layoutData[1] = computeOffset(layoutData[0], layout.measure(text), true);
				layoutData[2] = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void copyFrom (Element element) {
		if (element instanceof TextTexture) {
			TextTexture texture = (TextTexture)element;
			if (texture.layout != null) layout = texture.layout.copy();
			multiline = texture.multiline;
			text = texture.text;
			// retain gives the copy its own reference, which its dispose later releases.
			font = texture.font == null ? null : texture.font.retain();
			if (texture.layoutData != null) {
				layoutData = new short[texture.layoutData.length];
				// layoutData is copied, so offsets computed later do not affect the source.
				System.arraycopy(texture.layoutData, 0, layoutData, 0, texture.layoutData.length);
			}
			spacing = texture.spacing;
		}
	}

	@Override
	public final void apply (byte type, Object... params) {
		// Code 1 re-parses tags and offsets, 2 swaps the text and rebuilds the layout without
		// recomputing offsets, 3 sets multiline, 4 refreshes the layout.
		switch (type) {
		case 1:
			setText(String.valueOf(params[0]));
			break;
		case 2:
			text = String.valueOf(params[0]);
			if (hasLayout) {
				layout.setText(text);
				layout.build();
			}
			break;
		case 4:
			if (layout != null) layout.refresh();
			break;
		case 3:
			// Only "true", in any case, yields true.
			multiline = Boolean.valueOf(String.valueOf(params[0]));
			break;
		default:
			System.out.println("TextTexture unknown type " + type + " when setValue");
			break;
		}
	}

	@Override
	public final void dispose () {
		if (layout != null) {
			layout.dispose();
			layout = null;
		}
		if (font != null) {
			font.dispose();
			font = null;
		}
	}

	/** It sets {@code text} as the text of this Element */
	public final void setText (String text) {
		this.text = text;
		if (this.text != null) {
			parseTag();
			updateLayout();
		}
	}

	/** Attaches this element to {@code image} and lays out its text again.
	 * @param node the new owner of this element. */
	@Override
	public final void attach (UiNode node) {
		// The node must be set first, because parsing and offset computation read it.
		super.attach(node);
		if (text != null) {
			parseTag();
			updateLayout();
		}
	}
}
