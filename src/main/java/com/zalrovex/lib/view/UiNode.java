/*
 * Builds and runs a tree of UI nodes read from XML. parseXml copies attributes into fields and
 * picks one Element to draw: an AnimationSprite for "img", a TextTexture for "text", or otherwise
 * a FilledRect. It then builds children recursively and keeps them sorted by zIndex. draw()
 * renders the component, any particle effect, and then the visible children at positions summed
 * from their parents. Hit testing walks the children from the top down, and handleClick passes the
 * parsed onClick action to a ClickHandler. stateBits holds the visible, pressed and clickable
 * flags, while eventMask mirrors the listeners registered with EventDispatcher.
 */
package com.zalrovex.lib.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.common.EffectCallback;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.particle.ParticleActor;
import com.zalrovex.lib.ui.ButtonNode;
import com.zalrovex.lib.ui.PagedView;
import com.zalrovex.lib.ui.ProgressBar2;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.TextInputWidget;
import com.zalrovex.lib.ui.TimeoutScreen;
import com.zalrovex.lib.ui.TouchPanel;
import com.zalrovex.lib.world.Camera;

import java.util.Comparator;

public class UiNode implements Disposable,
		EventBus.Listener,
		EventBus.Callback,
		EffectCallback {
	/**
	 * 按 zIndex 排序子控件
	 */
	public static final Comparator<UiNode> zOrderComparator = new ZOrderComparator();
	/**
	 * setGroup 的调用次数
	 */
	public static byte updateCount;
	public int counter;
	public int stepCount;
	public int savedMode;
	public short savedModeShort;
	public short groupNumber;
	public short indexInGroup;
	public short groupObjectId;
	public boolean pendingFocus;
	public byte mode;
	public byte effectPlayMode;
	public short effectLoops;
	public int effectEventBits;
	public short extraState;
	public short[] extraIds;
	public EventBus.Callback effectListener;
	public boolean marked;
	public String onClickName = null;
	public String onBackName = null;
	public String tip;
	public String label;
	public String extraText;
	public ClickHandler clickHandler;
	public TouchChecker touchChecker;
	public HitTester hitTester;
	public float offsetX;
	public float offsetY;
	/**
	 * 旋转角度。
	 */
	public float rotation = 0;
	/**
	 * 子控件排序用的层级。
	 */
	public int zIndex;
	/**
	 * UI的内容。
	 */
	public Element component;
	public ParticleActor effect;
	/**
	 * Kept sorted by zIndex in addChild. Children are drawn first to last and hit-tested last to
	 * first, so later entries sit on top.
	 */
	public Array<UiNode> children = new Array<>(0);
	public int groupId = -1;
	public int objectId;
	/**
	 * Holds the event-type bits currently registered with EventDispatcher; setListener keeps it in
	 * step, and dispose unregisters them all.
	 */
	public int eventMask;
	public String name = "";
	public float posX;
	public float posY;
	public int width;
	public int height;
	public float scaleX = 1;
	public float scaleY = 1;
	public short groupIndex = 0;
	/**
	 * 1 可见，2 按下，4 可点击
	 */
	public byte stateBits = 0x01;
	public short anchorX;
	public short anchorY;
	public short anchorZ;
	public short spanCount;
	public int color = 0xffffffff; // ARGB，高 8 位为 alpha

	protected UiNode owner;
	public UiNode parent;
	public UiNode topLevel;
	public short extras[] = null;
	public short flags;
	public short kind;
	public short typeIndex;
	public short[] padding = new short[] { 0, 0, 0, 0 };

	public UiNode(UiNode parent) {
		super();
		// A node without a parent becomes its own parent. getAbsoluteX/Y stop at that self-link,
		// and topLevel is inherited from the parent.
		this.parent = parent == null ? this : parent;
		this.topLevel = this.parent == this ? this : this.parent.topLevel;
	}

	public static UiNode createNode(UiNode parent, String className) {
		// Any class name other than these four is handed to the active form's factory.
		return className.equals("Splash") ? new TimeoutScreen(parent) :
			className.equals("LoaderUI") ? new ProgressBar2(parent) :
			className.equals("HualeScene") ? new TouchPanel(parent) : 
			className.equals("HualePager") ? new PagedView(parent) :
			EngineState.activeForm.createNode(parent, className);
	}
	
	private void parseXml(XmlReader.Element xml) throws Exception {
		try{
			ObjectMap<String, String> attrs = xml.getAttributes();
			for (String key : attrs.keys()) {
				String value = attrs.get(key);
				if (key.equals("id")) {
					objectId = Integer.parseInt(value);
				}
				else if (key.equals("name")) {
					name = value;
				}
				else if(key.equals("x")){
					posX = Integer.parseInt(value);
				}
				else if(key.equals("y")){
					posY = Integer.parseInt(value);
				}
				else if (key.equals("color")) {
					// An ARGB number such as #FF0000FF; a zero colour is reset to opaque white.
					color = Long.decode(value).intValue();
					if (color == 0) {
						color = 0xffffffff;
					}
				} 
				else if(key.equals("w")){
					width = Integer.parseInt(value);
				}
				else if(key.equals("h")){
					height = Integer.parseInt(value);
				}
				else if(key.equals("valid")){
					if (value.equals("0")) setVisible(false);
				}
				// img = 动作索引,路径,模式参数,是否连续播放
				else if(key.equals("img")){
					// For "2,ui/btn_EN,1,0" this gives action 2, path "ui/btn" and mode argument
					// "1". Because the fourth field is "0", mode 2 is used, which plays the action
					// once.
					String[] pAttrs = value.split(",");
					
					// strip the _EN / _ZH language suffix
					if(pAttrs[1].length() > 3){
						String langSuffix = pAttrs[1].substring(pAttrs[1].length() - 3, pAttrs[1].length());
						if(langSuffix.equals("_EN") || langSuffix.equals("_ZH")){
							pAttrs[1] = pAttrs[1].substring(0, pAttrs[1].length() - 3);
						}
					}
					
					int animIndex = Integer.parseInt(pAttrs[0]);
					String texturePath = pAttrs[1];
					int mode = pAttrs[3].equals("1") ? 1 : 2;
					String modeArg = pAttrs[2];
					component = new AnimationSprite(texturePath, animIndex);
					// Command 3 with two arguments calls setMode(mode, modeArg).
					sendCommand((byte) 3, (byte) mode, modeArg);
				}
				else if (key.equals("activeImg")) {
					activeFrame = Short.parseShort(value);
				}
				//点击控件后 要做的事
				else if(key.equals("onClick")){
					if (value != null && value.length() > 0) onClickName = value;
				}
				else if(key.equals("text")){
					// Text containing "{bmp:" creates no component here, so the node falls back to
					// a FilledRect unless another attribute set one.
					if(!value.contains("{bmp:")){
						component = new TextTexture(value);
					}
				}
				else if(key.equals("onBack")){
					onBackName = value;
				}
			}
			// Ensures every parsed node has a component before attach() and sendCommand rely on
			// it.
			if (component == null) {component = new FilledRect(color);}
			if(component instanceof TextTexture){color = 0xffffffff;}
			component.attach(this);
			
			if(onClickName != null){
				setClickable(true);
				// Clicks go to the active form, which receives the action parsed from onClickName
				// in handleClick.
				clickHandler = EngineState.activeForm;
			}else{
				setClickable(false);
			}
			
			int size = xml.getChildCount();
			for(int i = 0; i < size; i++){
				XmlReader.Element elementChild = xml.getChild(i);
				UiNode uiChild = null;
				String tagName = elementChild.getName();
				if(tagName.equals("MContainer")){
					uiChild = UiNode.createNode(this, elementChild.getAttribute("class"));
				}
				//文本框、按钮 那些
				else if(tagName.equals("MTextbox")){
					uiChild = new TextInputWidget(this);
				}
				else if(tagName.equals("MButton")){
					uiChild = new ButtonNode(this);
				}
				else{
					uiChild = new UiNode(this);
				}
				if(uiChild != null){
					// The zIndex is the child count before the add, so sorting keeps document
					// order.
					uiChild.zIndex = this.children.size;
					uiChild.parseXml(elementChild);
					this.addChild(uiChild);
				}
			}
			// Called only after every child has been parsed and added.
			this.onLoaded();
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * 从 xml 文件读取控件树到 target 中；失败时返回 null。
	 */
	public static UiNode loadInto(UiNode target, String file) {
		try {
			XmlReader reader = new XmlReader();
			// On failure the stack trace is printed and null is returned, even though target may
			// already be partly filled.
			target.parseXml(reader.parse(Geometry.load(file, (byte) 5)));
		} catch (Exception e) {
			e.printStackTrace();
			target = null;
		}
		return target;
	}

	private boolean isClickable() {
		return (this.stateBits & 4) != 0;
	}
	public static UiNode loadRoot(String file) {return UiNode.loadInto(new RootNode(null), file);}
	public void onLoaded() {}
	public final void sendCommand(byte cmd, Object... args) {component.apply(cmd, args);}
	public final void setTransform(float offsetX, float offsetY, float scaleX, float scaleY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	public final void startEffect(float x, float y, int particleId) {
		// Only one effect runs at a time; later calls are ignored until clearEffect().
		if (effect == null) {
			effect = new ParticleActor(x, y, particleId, effectPlayMode, effectLoops, this);
			if (effectListener != null) {
				effect.setListener(effectEventBits, effectListener);
			}
		}
	}
	
	public final void setBounds(float x, float y, int w, int h) {
		posX = x;
		posY = y;
		width = w;
		height = h;
	}
	@Override
	public final void setListener(int eventType, EventBus.Callback callback) {
		// A null callback unregisters every bit in eventType; dispose() uses this by passing the
		// whole eventMask.
		if (callback == null) {
			eventMask &= ~eventType;
			EventDispatcher.unregister(eventType, this);
			return;
		}
		eventMask |= eventType;
		EventDispatcher.register(eventType, this, callback);
	}

	public void draw(SpriteBatch batch, float parentAbsX, float parentAbsY) {
		if (component == null) {
			Gdx.app.error("texture", name + " texture is null");
		} else {
			component.draw(batch, parentAbsX, parentAbsY);
		}
		// The component is drawn whatever its state, but the effect only while the node is
		// visible. A parent skips invisible children entirely.
		if (effect != null && isVisible()) {
			effect.render(batch);
		}
		drawChildren(batch, parentAbsX, parentAbsY);
	}

	public final void setComponent(Element element) {
		element.attach(this);
		this.component = element;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPositionShort(short x, short y) {
		posX = x;
		posY = y;
	}
	
	public boolean handleClick(float posX, float posY) {
		boolean flag = true;
		// Without an onClick action the handler still gets type 0 and null arguments. With no
		// handler the result defaults to true.
		if (onClickName != null && !onClickName.equals("")) {
			ActionSpec actionSpec = this.parseAction(onClickName);
			if (clickHandler != null) {flag = clickHandler.onClick(this, actionSpec.type, actionSpec.args);}
		} else {
			if (clickHandler != null) {flag = clickHandler.onClick(this, (byte) 0, null);}
		}
		return flag;
	}

	/**
	 * 查找包含该点的最上层可见且可点击的控件。
	 * 
	 * @param absX 相对父控件的坐标
	 * @param absY 相对父控件的坐标
	 * @return 被点击的控件，没有则为 null
	 */
	public UiNode findChildAt(float absX, float absY) {
		UiNode target = this;
		// Converts the point to this node's local space, since child positions are relative to it.
		absX -= posX;
		absY -= posY;
		UiNode child;
		// The first matching child is searched recursively and its result returned, even if null,
		// so lower siblings are never tried.
		for (int i = children.size - 1; i >= 0; --i) {
			child = children.get(i);
			if (child.isVisible() && child.isClickable() &&
					Geometry.inRect(absX, absY, child.posX, child.posY, child.posX + child.width, child.posY + child.height)) {

				return child.findChildAt(absX, absY);
			}
		}
		// While a dialog waits for a selection, only a node flagged pendingFocus is accepted.
		// Accepting it clears both flags and hands the node to Dialog.select.
		if (Dialog.selecting) {
			// 对话框等待选择控件时，只接受预先标记的控件
			if (pendingFocus) {
				Dialog.selecting = false;
				pendingFocus = false;
				Dialog.select(this);
				setPressed(true);
				return target;
			}
		} else {
			if (isClickable()) {
				setPressed(true);
				return target;
			}
		}
		return null;
	}

	public final UiNode findChild(String name) {
		UiNode result = null;
		for (UiNode child : children) {
			if (child.name.equals(name)) {
				result = child;
				break;
			}
		}
		return result;
	}

	@Override
	public synchronized void dispose() {
		// Children are disposed but stay in the list; then the component, effect and all listeners
		// are released.
		for (UiNode c : children) {
			c.dispose();
		}
		if (component != null) {
			component.dispose();
			component = null;
		}
		clearEffect();
		setListener(eventMask, null);
	}

	public final void setRotation(float r) {
		rotation = r;
	}
	public final void setSize(int w, int h) {
		width = w;
		height = h;
	}
	/**
	 * Stores the group coordinates and saves the current mode before forcing mode 4 and setting
	 * flag 2048. It also resets counter to 0 and stepCount to 4. The static byte updateCount wraps
	 * past 127.
	 */
	public final void setGroup(int group, int index, int objectId) {
		this.groupNumber = (short) group;
		this.indexInGroup = (short) index;
		this.groupObjectId = (short) objectId;
		this.counter = 0;
		this.stepCount = 4;
		this.savedMode = this.mode;
		this.savedModeShort = (short) this.mode;
		this.mode = 4;
		this.addFlags(2048);
		updateCount++;
	}

	public final void drawAbsolute(SpriteBatch batch) {
		draw(batch, getAbsoluteX(), getAbsoluteY());
	}

	protected final void drawChildren(SpriteBatch batch, float parentAbsX, float parentAbsY) {
		for (UiNode child : this.children) {
			if (child.isVisible()) {
				// Child positions are relative, so each child is drawn at the parent's absolute
				// position plus its own.
				child.draw(batch, parentAbsX + child.posX, parentAbsY + child.posY);
			}
		}
	}

	/**
	 * ui 没孩子 只是copy
	 * @param source
	 */
	public final void copyFrom(UiNode source) {
		// A shallow copy: parent, topLevel and handlers are shared, and children are not copied.
		// The component is rebuilt with the same class and then given the source's state; an
		// unknown class logs an error and leaves this node's component as it was.
		setBounds(source.posX, source.posY, source.width, source.height);
		zIndex = source.zIndex;
		name = source.name;
		objectId = source.objectId;
		rotation = source.rotation;
		stateBits = source.stateBits;
		setTransform(source.offsetX, source.offsetY, source.scaleX, source.scaleY);
		onBackName = source.onBackName;
		onClickName = source.onClickName;
		topLevel = source.topLevel;
		parent = source.parent;
		clickHandler = source.clickHandler;
		touchChecker = source.touchChecker;
		hitTester = source.hitTester;
		if (source.component != null) {
			if (source.component instanceof AnimationSprite) {
				component = Element.create(null, 0);
			} else if (source.component instanceof TextTexture) {
				component = Element.createTextTexture(null);
			} else if (source.component instanceof FilledRect) {
				component = Element.createFilledRect();
			} else if (source.component instanceof BitmapTexture) {
				component = Element.createBitmapTexture();
			} else {
				Gdx.app.error("Component::clone", "unknow texture class that obj id is "+source.objectId);
				return;
			}
			component.copyFrom(source.component);
			component.attach(this);
		}
	}
	/**
	 * Replaces only the top byte: 0.5 gives 127 (0x7F) and 1 gives 255.
	 */
	public final void setAlpha(float a) {color = color & 0xffffff | (int)(255 * a) % 256 << 24;}
	/**
	 * Re-sorts after every add so the zIndex order holds for drawing and hit testing.
	 */
	public void addChild(UiNode c) {children.add(c);children.sort(zOrderComparator);}
	public final void removeChildByName(String name) {
		for (UiNode child : children) {
			if (child.name.equals(name)) {
				// Removes only the first child with a matching name.
				children.removeValue(child, false);
				break;
			}
		}
	}

	public void setVisible(boolean b) {
		if (b) {
			this.stateBits |= 1;
		} else {
			this.stateBits &= ~1;
		}
	}

	/**
	 * @param action "类型,参数1,参数2..." 形式的动作 <br/>
	 */
	protected final ActionSpec parseAction(String action) {
		// "3,a,b" gives type 3 with args ["a","b"], and "7" gives type 7 with no args. If the type
		// cannot be parsed, type becomes -1 and args stays null.
		int index = (byte) action.indexOf(',');
		ActionSpec spec = new ActionSpec();
		try {
			if (index == -1) {
				spec.type = Byte.parseByte(action);
			} else {
				spec.type = Byte.parseByte(action.substring(0, index));
			}
			// With no comma, index is -1 and args is empty.
			spec.args = index == -1 ? new String[0] : action.substring(index + 1).split(",");
		} catch (Exception e) {
			e.printStackTrace();
			spec.type = -1;
		}
		return spec;
	}

	public final void addFlags(int flags) {
		this.flags |= flags;
	}

	public final void detachChild(UiNode child) {
		this.children.removeValue(child, true);
	}

	public void setPressed(boolean b) {
		if (b) {
			this.stateBits |= 2;
		} else {
			this.stateBits &= ~2;
		}
	}
	
	@Override
	public final boolean run() {
		return true;
	}
	
	public final void clearFlags(int flags) {
		this.flags &= ~flags;
	}
	
	public final void setClickable(boolean b) {
		if (b) {
			this.stateBits |= 4;
		} else {
			this.stateBits &= ~4;
		}
	}
	
	public final void setScale(float fX, float fY) {scaleX = fX;scaleY = fY;}
	public final void setColor(int c) {color = c;}
	public final void setOffset(float offsetX, float offsetY) {this.offsetX = offsetX;this.offsetY = offsetY;}

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
		if (effect != null) {
			effect.setPosition(x, y);
		}
	}

	public boolean handleDrag(float x, float y) {
		// A touchChecker replaces the rectangle test, which uses this node's bounds in its
		// parent's coordinates.
		return touchChecker != null ? touchChecker.isInside() : Geometry.inRect(x, y, posX, posY, posX + width, posY + height);
	}
	

	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	public final int getWidth() {
		return width;
	}
	public final int getHeight() {
		return height;
	}
	public final float getAbsoluteX() {
		// Adds up posX along the parent chain until it reaches the self-parented root.
		return posX + (parent == this ? 0 : parent.getAbsoluteX());
	}
	public final float getAbsoluteY() {
		return posY + (parent == this ? 0 : parent.getAbsoluteY());
	}
	
	public final short getKind() {
		return kind;
	}
	
	public final boolean isVisible() {
		return (this.stateBits & 1) != 0;
	}
	
	public final boolean isLocked() {
		// Tests bit 14, value 16384, of flags.
		return (this.flags & 1 << 14) != 0;
	}
	
	public final boolean isTypeAllowed() {
		// typeIndex indexes the shared Camera.scratchBytes array, and only the low bit of that
		// entry is tested.
		return (Camera.scratchBytes[typeIndex] & 1) != 0;
	}

	/**
	 * Uses >>> so an alpha of 0xFF reads as 255 and not as a negative value.
	 */
	public final float getAlpha() {return ((color & 0xff000000) >>> 24) / 255f;}
	public final void clearEffect() {
		if (effect != null) {
			effect.dispose();
			effect = null;
		}
	}
	
	public short activeFrame;

	public interface ClickHandler {boolean onClick(UiNode node, byte cmdType, String... cmdParams);}
	public interface TouchChecker {boolean isInside();}
	public interface HitTester {boolean hitTest(float x, float y);}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing UiNode; parseAction creates
	 * them.
	 */
	public final class ActionSpec {
		public byte type;
		public String[] args;
	}
}
