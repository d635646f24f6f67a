// Stand-in for libGDX's InputMultiplexer (not the real library): hands each event to the processors in order
// (through their real-name methods) and stops at the first that returns true. It walks a snapshot of the list,
// so a processor may change the list while handling an event.
package com.badlogic.gdx;

import com.badlogic.gdx.utils.Array;

public class e implements f {
	/** the processors */
	public final Array<f> a = new Array<f>(4);

	/** addProcessor */
	public void a(f processor) {
		a.a(processor);
	}

	private f[] snapshot() {
		f[] list = new f[a.b];
		for (int i = 0; i < list.length; i++) list[i] = a.a(i);
		return list;
	}

	public boolean a(char character) {
		for (f p : snapshot()) if (p.keyTyped(character)) return true;
		return false;
	}

	public boolean a(int keycode) {
		for (f p : snapshot()) if (p.keyDown(keycode)) return true;
		return false;
	}

	public boolean b(int keycode) {
		for (f p : snapshot()) if (p.keyUp(keycode)) return true;
		return false;
	}

	public boolean a(int screenX, int screenY, int pointer, int button) {
		for (f p : snapshot()) if (p.touchDown(screenX, screenY, pointer, button)) return true;
		return false;
	}

	public boolean b(int screenX, int screenY, int pointer, int button) {
		for (f p : snapshot()) if (p.touchUp(screenX, screenY, pointer, button)) return true;
		return false;
	}

	public boolean a(int screenX, int screenY, int pointer) {
		for (f p : snapshot()) if (p.touchDragged(screenX, screenY, pointer)) return true;
		return false;
	}
}
