package com.zalrovex.lib.world;

import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.DataReader;
import com.zalrovex.lib.util.Debug;

import java.io.IOException;
import java.util.ArrayList;

/** Class from which it can read scenes, map layers and scripts. Note that the methods which read scripts use the static
 * variables of this class to hold the scripts while they are being read. */
public final class SceneReader {

	/** The blocks of scripts that must be put as {@code conditions} in the correspondent {@link Dialog} */
	static byte[][] conditionBlocks;

	/** The blocks of scripts that must be put as {@code commands} in the correspondent {@link Dialog} */
	static byte[][] commandBlocks;

	/** Reads a {@link MapLayer} section of the map from the given {@link DataReader}
	 * @param r the resource where scene data is to be read.
	 * @return The new {@link MapLayer} created with the data that was read.
	 * @throws Exception if reading fails. */
	public static MapLayer readScene (DataReader r) throws Exception {

		MapLayer layer = new MapLayer();
		layer.name = r.readUTF();
		layer.depth = r.readInt();
		layer.regionName = r.readUTF();
		
		// map texture name, printed below as mapItemName
		layer.textureName = r.readUTF();
		layer.tag = r.readUTF();

		System.out.println("   mapItemName : " + layer.textureName + "   buildItemName : " + layer.regionName + "   mapName : "
			+ layer.tag);

		// spawn points
		int spawnSize = r.readShort();
		layer.spawns = new SpawnData[spawnSize];
		for (int i = 0; i < spawnSize; i++) {
			layer.spawns[i] = new SpawnData();
			layer.spawns[i].spawnId = r.readShort();
			layer.spawns[i].layer = r.readByte();
			layer.spawns[i].flags = r.readByte();
			layer.spawns[i].name = r.readUTF();
			System.out.println("   scene.anims[i].actorClassName : " + layer.spawns[i].name);
			// A trailing _EN or _ZH is removed. The name must be longer than 3 characters, so the
			// base name is never empty.
			if (layer.spawns[i].name.length() > 3) {
				String suffix = layer.spawns[i].name.substring(layer.spawns[i].name.length() - 3,
					layer.spawns[i].name.length());
				if (suffix.equals("_EN") || suffix.equals("_ZH")) {
					layer.spawns[i].name = layer.spawns[i].name.substring(0, layer.spawns[i].name.length() - 3);
				}
			}
		}

		int objectsSize = r.readShort();
		layer.objects = new ArrayList<MapObject>(objectsSize);
		for (int i = 0; i < objectsSize; i++) {
			MapObject object = new MapObject();
			readSprite(r, object);
			// Only objects that the camera returns are kept. When it returns null, the object is
			// dropped.
			MapObject selected = Camera.camera.select(object);
			if (selected != null) layer.objects.add(selected);
		}

		int areaSize = r.readShort();
		layer.regions = new Bounds[areaSize];
		for (int i = 0; i < areaSize; i++) {
			layer.regions[i] = new Bounds();
			layer.regions[i].originX = r.readShort();
			layer.regions[i].originY = r.readShort();
			// originY is used as the number of corner values that follow.
			layer.regions[i].corners = new short[layer.regions[i].originY];
			for (int j = 0; j < layer.regions[i].originY; j++) {
				layer.regions[i].corners[j] = r.readShort();
			}
		}

		return layer;
	}

	/** Reads the texts present in {@code r} into {@code target}.
	 * @param target the element which receives the read texts.
	 * @param r the resource where scene data is to be read.
	 * @throws Exception if reading fails. */
	static public void readDialog (Dialog target, DataReader r) throws Exception {
		int sCount = r.readShort();
		target.texts = new String[sCount];
		target.textRefs = new short[sCount][];

		for (int i = 0; i < sCount; i++) {
			int cRefCount = r.readShort();
			target.textRefs[i] = new short[cRefCount];
			for (int j = 0; j < cRefCount; j++) {
				target.textRefs[i][j] = r.readShort();
			}
			String value = r.readUTF();
			target.texts[i] = value;
			if (Debug.enabled) System.out.println("DEBUG >>\u3000read text " + i + ": " + value);
		}
		target.textCount = (short)sCount;
	}

	/** Reads a {@link UiNode} from the given {@code DataReader} and sets its data into {@code out}.
	 * @param r the reader from where data is to be read.
	 * @param out the {@link UiNode} where the read data will be placed.
	 * @throws IOException if some error occurs when reading data. */
	private static void readSprite (DataReader r, UiNode out) throws IOException {

		out.label = r.readUTF();
		out.tip = r.readUTF();
		out.extraText = r.readUTF();
		r.readShort(); // skipped
		out.kind = r.readShort();
		out.typeIndex = r.readShort();
		out.flags = r.readShort();

		short eSize = r.readShort();
		// The extras array is sized here, but its values come after spanCount in the stream. When
		// eSize is 0 or less, extras is left as it was.
		if (eSize > 0) out.extras = new short[eSize];

		out.anchorY = r.readShort();
		out.anchorX = r.readShort();
		out.anchorZ = r.readShort();

		out.posX = r.readShort();
		out.posY = r.readShort();

		out.padding = new short[] {0, 0, 0, 0};
		for (byte i = 0; i < 4; i++) {
			out.padding[i] = r.readShort();
		}

		// The size comes from opposite padding edges, so the result is independent of their order.
		// Paddings 10 and 50 give 40.
		out.width = Math.abs(out.padding[2] - out.padding[0]);
		out.height = Math.abs(out.padding[3] - out.padding[1]);
		out.spanCount = r.readShort();
		for (int i = 0; i < eSize; i++) {
			out.extras[i] = r.readShort();
		}
	}

	/** Reads the scripts from the provided {@code DataReader} and sets them as conditions or commands into {@code target}.
	 * @param target the {@link Dialog} which is going to use the read scripts.
	 * @param r the reader from where data is to be read.
	 * @throws Exception if reading fails. */
	static public void readScripts (Dialog target, DataReader r) throws Exception {
		int aScriptCount = r.readShort();
		byte[][][] conditions = new byte[aScriptCount][][];
		byte[][][] commands = new byte[aScriptCount][][];
		if (Debug.enabled) System.out.println("DEBUG >>\u3000\nread script AScript count is " + aScriptCount);
		for (int j = 0; j < aScriptCount; j++) {
			readScriptGroup(r);
			conditions[j] = conditionBlocks;
			commands[j] = commandBlocks;
			// The statics are cleared so that no group's blocks remain held after they have been
			// stored.
			conditionBlocks = commandBlocks = null;
		}
		target.conditionScripts = conditions;
		target.commandScripts = commands;
	}

	/** Reads from the provided {@code DataReader} a block of scripts into {@link #conditionBlocks} and {@link #commandBlocks}.
	 * @param r the resource where the data is to be read.
	 * @throws Exception if reading fails. */
	private static void readScriptGroup (DataReader r) throws Exception {
		short conditionCount = r.readShort();
		// Every condition block in a group precedes every command block. Both arrays use the same
		// count, so block i pairs with block i.
		conditionBlocks = new byte[conditionCount][];
		commandBlocks = new byte[conditionCount][];
		if (Debug.enabled) System.out.println("DEBUG >>\u3000\ta script: sub script count is " + conditionCount);
		for (int i = 0; i < conditionCount; i++) {
			conditionBlocks[i] = readConditions(r);
		}
		for (int i = 0; i < conditionCount; i++) {
			commandBlocks[i] = readCommands(r);
		}
	}

	/** Reads a sequence of commands from the given resource.
	 * @param r The resource where the sequence is to be read.
	 * @return The created block of commands.
	 * @throws Exception If the data is not readable from {@code r}. */
	private static byte[] readCommands (DataReader r) throws Exception {
		int size = r.readInt();
		// One header byte (the command count) precedes the size units. A size of 5 therefore reads
		// 6 bytes.
		byte[] data = new byte[size + 1];
		r.read(data);
		if (Debug.enabled) {
			int count = data[0];
			System.out.println("DEBUG >>\u3000\t\tConduct:  count: " + count);
			System.out.println("DEBUG >>\u3000\t\t\tunits: ");
			String datas = "";
			for (int i = 1; i < size + 1; i++) {
				datas += Integer.toHexString(data[i]) + " ";
			}
			System.out.println("\t\t\t\t" + datas);
		}
		return data;
	}

	/** Reads a sequence of conditions from the given resource.
	 * @param r The resource where the sequence is to be read.
	 * @return The created block of conditions.
	 * @throws Exception If the data is not readable from {@code r}. */
	private static byte[] readConditions (DataReader r) throws Exception {
		int size = r.readInt();
		// Two header bytes (the script type and the count) precede the size units. A size of 5
		// reads 7 bytes.
		byte[] data = new byte[size + 2];
		r.read(data);
		if (Debug.enabled) {
			int scriptType = data[0];
			int count = data[1];
			System.out.println("\t\tConditon:  scriptType: " + scriptType + " count: " + count);
			System.out.println("\t\t\tunits: ");
			String datas = "";
			for (int i = 2; i < size + 2; i++) {
				datas += Integer.toHexString(data[i]) + " ";
			}
			System.out.println("\t\t\t\t" + datas);
		}
		return data;
	}
}
