/*
 * Builds and runs a menu screen from a resource table as a vertical list of int-array items, then
 * measures, scrolls, selects, edits and paints them. loadMenuTable must fill the static menuTable
 * before pushScreen is given a real id. pushScreen saves history, resets state, copies the
 * screen's entries into items, applies per-screen tweaks in onCommand, then calls layout. layout
 * sets the margins for the screen type, measures each item, builds running offsets and picks the
 * first selection. handleKey moves the selection or scroll target and edits sliders and
 * checkboxes. paintBody eases scrollOffset toward scrollTarget and passes each row's rectangle to
 * paintItem through static draw fields; updateAnimation advances the static background animation
 * that paint reads.
 */
package app.game;

import java.io.DataInputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One instance holds one screen at a time; opening another screen replaces the items in place, and
 * the previous screen can be kept on the history stack.
 */
public class Scene {
	public int screenId = -1;
	public int screenType = -1;
	/**
	 * Value passed with openScreenWithArg; it is saved with history entries and restored by
	 * popScreen.
	 */
	private int argument = -1;
	/**
	 * Opaque object stored with a history entry and given back on popScreen; resetState leaves it
	 * untouched.
	 */
	private Object savedState = null;
	public boolean centered = true;
	/**
	 * Sum of all item heights in pixels, recomputed by updateOffsets.
	 */
	public int contentHeight;
	public int paddingTop;
	public int paddingLeft;
	public int marginRight;
	public int marginBottom;
	/**
	 * viewTop, contentLeft, contentRight, viewBottom, viewWidth and viewHeight form the visible
	 * content rectangle that layout derives from the padding and margins.
	 */
	private int viewTop;
	private int contentLeft;
	private int contentRight;
	private int viewBottom;
	private int viewWidth;
	public int viewHeight;
	/**
	 * True while paintBody is still easing scrollOffset toward scrollTarget; selected text skips
	 * the cached layout while it is true.
	 */
	private boolean scrolling;
	/**
	 * canScrollDown and canScrollUp control the two arrow sprites that paintOverlay draws.
	 */
	private boolean canScrollDown;
	private boolean canScrollUp;
	/**
	 * topIcon and bottomIcon are -1 when absent; the Param fields hold the image frame that
	 * paintOverlay draws for each.
	 */
	public int topIconParam;
	public int topIcon;
	public int iconArg;
	public int bottomIconParam;
	public int bottomIcon;
	public int softArg;
	/**
	 * When set, the fire key (6) dispatches backTarget with backArg instead of activating the
	 * selected item.
	 */
	public int backTarget;
	public int backArg;
	/**
	 * Screen size captured by cacheScreen; paintOverlay anchors the corner icons to these values.
	 */
	public int cachedHeight;
	public int cachedWidth;
	public int cachedBottom;
	/**
	 * Index into items of the focused row; -1 only until layout picks the first selectable row.
	 */
	public int selectedIndex;
	/**
	 * Both hold the content y that appears at the vertical centre of the view; scrollTarget is
	 * where the view is heading and scrollOffset where it is drawn this frame.
	 */
	private int scrollTarget;
	private int scrollOffset;
	public int itemCount;
	/**
	 * Each item is int[]{type, height, flags, ...}: bit 0 of flags disables the item, and the
	 * slots from 3 on depend on the type. Capacity starts at 8 and grows by 4.
	 */
	private int[][] items;
	/**
	 * itemCount + 1 entries: the top y of each item, with the total height in the last slot.
	 */
	private int[] itemOffsets;
	/**
	 * For text items, an Object[2] holding {source string, wrapped String[] lines}; null for every
	 * other item.
	 */
	private Object[] itemData;
	/**
	 * Set after layout has run, so later calls do nothing until resetState clears it.
	 */
	private boolean built;
	/**
	 * Stack of Object[]{Integer id, Integer argument, Integer selectedIndex, savedState}, created
	 * on first use.
	 */
	private Stack history = null;

	/**
	 * Rectangle of the row currently being painted; paintBody sets it and paintItem and the text
	 * helpers read and adjust it.
	 */
	private static int drawX;
	private static int drawY;
	private static int drawMidY;
	private static int drawWidth;
	private static int drawHeight;
	/**
	 * Indexed by screen id; each screen is {{screenType}, entry, entry, ...}, and each entry is
	 * {kind, 0, 0, params...}.
	 */
	private static int[][][] menuTable = null;
	/**
	 * Text layout of the selected label; textDirty is true while cachedText is valid, and any
	 * change of selection or scroll sets it false so the layout is rebuilt.
	 */
	private static int[] cachedText = null;
	private static boolean textDirty = false;
	/**
	 * Background animation state shared by every Scene; updateAnimation writes it and paint reads
	 * it.
	 */
	private static int spriteFrame = 0;
	private static int spriteDelay = 0;
	private static int spriteSteps = 0;
	private static boolean flashVisible = false;
	private static int flashTimer = 0;
	private static int flashCount = 0;
	private static boolean slowCycle = false;
	private static int timer = 0;
	private static boolean shortDelay = true;
	private static int ambientFrame = 0;
	private static int ambientDelay = 0;
	private static int orbitX = 0;
	private static int orbitY = 0;
	private static int orbitXMod = 0;
	private static int orbitYMod = 0;
	/**
	 * bgMoveX is how far the background has slid left; bgMoveY moves with it, so the sprites shift
	 * down by the same amount.
	 */
	private static int bgMoveX = 0;
	private static int bgMoveY = 0;

	/**
	 * Types above 200 are controls the cursor can rest on and activate; types 101 to 109 are
	 * display content.
	 */
	private static boolean isInteractiveType(int type) {
		return type > 200;
	}

	/**
	 * Reads "/mt" only once; later calls return at once. A failed read is printed and leaves
	 * menuTable as far as it got.
	 */
	public static void loadMenuTable() {
		if (menuTable == null) {
			DataInputStream in = null;
			try {
				in = new DataInputStream(Storage.openResource("/mt"));
				// Layout: a screen count byte; for each screen a type byte and an entry count
				// byte; for each entry a length byte, an unsigned kind byte, then length - 3 ints.
				menuTable = new int[in.readByte()][][];
				for (int i = 0; i < menuTable.length; i++) {
					int tag = in.readByte();
					int count = in.readByte();
					menuTable[i] = new int[count + 1][];
					// Slot 0 of each screen holds its screen type, which pushScreen copies into
					// screenType.
					menuTable[i][0] = new int[]{tag};
					for (int j = 1; j <= count; j++) {
						int length = in.readByte();
						menuTable[i][j] = new int[length];
						// Slots 1 and 2 (height and flags) are left at zero here and filled in by
						// layout at run time; parameters start at slot 3.
						menuTable[i][j][0] = in.readByte() & 0xFF;
						for (int k = 3; k < length; k++) {
							menuTable[i][j][k] = in.readInt();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	public Scene() {
		// A Scene built this way has no screen id; reload then rebuilds it through layout alone.
		resetState();
	}

	public Scene(int id) {
		openScreen(id);
	}

	/**
	 * Clears the layout, icons, selection and item list for a fresh screen, but keeps screenId,
	 * argument, savedState, history and centered.
	 */
	private void resetState() {
		this.paddingTop = 0;
		this.paddingLeft = 0;
		this.marginRight = 0;
		this.marginBottom = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.canScrollDown = false;
		this.canScrollUp = false;
		this.topIconParam = 0;
		this.topIcon = -1;
		this.bottomIconParam = 0;
		this.bottomIcon = -1;
		this.backTarget = -1;
		this.iconArg = -1;
		this.softArg = -1;
		this.backArg = -1;
		cacheScreen(this);
		// -1 makes layout choose the first selectable row instead of keeping an old index.
		this.selectedIndex = -1;
		this.scrollTarget = 0;
		this.scrollOffset = 0;
		this.screenType = 1;
		this.built = false;
		this.itemCount = 0;
		this.items = new int[8][];
		textDirty = false;
	}

	/**
	 * Runs once per screen: sets the margins for the screen type, measures every item's height
	 * into item[1], builds offsets, fits type 3, 999 and 5 panels to their content, then selects a
	 * row and snaps the scroll to it.
	 */
	public final void layout() {
		if (!built) {
			// Text caches are reallocated on every build, so buildItemText always starts from an
			// empty pair here.
			itemData = new Object[itemCount];
			itemOffsets = new int[itemCount + 1];
			contentHeight = 0;
			cacheScreen(this);
			switch (this.screenType) {
				case 3 :
					paddingLeft = marginRight = 2 * Storage.tileWidth(113);
					// Example: screen height 320 gives paddingTop and marginBottom of 80.
					paddingTop = marginBottom = Storage.screenHeight / 4;
					centered = false;
					break;
				case 4 :
					paddingLeft = marginRight = Storage.tileWidth(113);
					paddingTop = Storage.screenHeight / 4;
					marginBottom = Storage.screenHeight / 4;
					centered = true;
					break;
				case 5 : {
					int h = Storage.screenHeight / 10;
					marginBottom = h;
					paddingTop = h;
					break;
				}
				case 999 :
					// Negative padding makes the content area wider than the screen by tileWidth(113)
					// on each side.
					paddingLeft = marginRight = -Storage.tileWidth(113);
					paddingTop = marginBottom = Storage.screenHeight / 4;
					centered = false;
					break;
				default :
					// The default column has width tileWidth(13) and is centred. Example: screen 240
					// and column 200 give 20 pixels on each side.
					paddingLeft = marginRight = (Storage.screenWidth - Storage.tileWidth(13)) >> 1;
					paddingTop = Storage.tileHeight(12) + Storage.tileHeight(13);
					if (Storage.hasFlag(1) || Storage.hasFlag(3)) {
						marginBottom = Storage.tileHeight(1);
						centered = true;
					} else {
						marginBottom = Storage.tileHeight(150);
						centered = true;
					}
					break;
			}
			// The content sits 4 pixels below paddingTop and 3 pixels inside each side margin.
			// Example: paddingTop 80, marginBottom 80, height 320 give viewTop 84, viewBottom 240
			// and viewHeight 156.
			viewTop = paddingTop + 4;
			contentLeft = paddingLeft + 3;
			contentRight = Storage.screenWidth - marginRight - 3;
			viewBottom = Storage.screenHeight - marginBottom;
			viewWidth = contentRight - contentLeft;
			viewHeight = viewBottom - viewTop;
			for (int i = 0; i < itemCount; i++) {
				int[] item = items[i];
				Object data = null;
				switch (item[0]) {
					case 101 :
						data = itemText(i, Storage.getString(item[3]));
						// Text height is line count times line spacing, with lines wrapped to
						// viewWidth; for example 3 lines at spacing 14 give 42.
						item[1] = toStrings(data).length * Storage.spacing(1);
						break;

					case 102 :
						data = itemText(i, Storage.getString(item[3]));
						item[1] = toStrings(data).length * Storage.spacing(1);
						break;

					case 103 :
						data = itemText(i, HG.getKeyHelp(item[5], item[3]));
						item[1] = toStrings(data).length * Storage.spacing(1);
						break;

					case 201 :
					case 203 :
						// Buttons are at least one control row tall and at least as tall as the
						// selection arrow sprite 165.
						item[1] = Math.max(Storage.spacing(2), Storage.tileHeight(165));
						break;

					case 202 :
						item[1] = Math.max(Storage.spacing(2), Storage.tileHeight(165));
						// Level buttons: status 0 marks item[6] (painted in other colours) and
						// sets the dispatch target item[4] to 2; any other status gives -1.
						if (LevelController.getLevelStatus(item[5]) == 0) {
							item[6] = 1;
							item[4] = 2;
						} else {
							item[4] = -1;
						}
						break;

					case 209 :
						// Item[5] > 0 means the item has the icon image item[4]; then the row is
						// at least as tall as that image.
						item[1] = Math.max(Storage.spacing(2), item[5] > 0 ? ImageCache.getImage(item[4]).getHeight() : 0);
						break;

					case 104 :
						data = buildItemText(i, Storage.getString(item[5]), viewWidth);
						item[1] = toStrings(data).length * Storage.spacing(1) + Storage.tileHeight(item[3]);
						break;

					case 105 :
						item[1] = Storage.tileHeight(item[3]);
						break;

					case 205 :
						item[1] = Storage.spacing(2);
						if (item[5] != -1) {
							// Checkbox state item[6] is loaded from the menu setting keyed by
							// item[5]; key -1 keeps the state from the table.
							item[6] = HG.getMenuSetting(item[5]);
						}
						break;

					case 210 :
						item[1] = Session.getSprite(item[3]) != null ? Session.getSprite(item[3]).getHeight() : 0;
						break;

					case 106 :
						// Up to three sprites sit in item[3], item[5] and item[7], and the row is
						// as tall as the tallest one present.
						item[1] = Storage.tileHeight(item[3]);
						if (item[5] > 0) {
							item[1] = Math.max(item[1], Storage.tileHeight(item[5]));
						}
						if (item[7] > 0) {
							item[1] = Math.max(item[1], Storage.tileHeight(item[7]));
						}
						break;

					case 206 :
						item[1] = Storage.spacing(2);
						// Option rows show as checked when the current setting for key item[5]
						// equals this row's value item[7].
						if (item[7] == HG.getMenuSetting(item[5])) {
							item[6] = 1;
						}
						break;

					case 107 :
						item[1] = 24;
						break;

					case 108 : {
						int f = item[3];
						int frame = item[4];
						int frame2 = item[5];
						// Sprite 43 is drawn in a diamond of four frames, so its row is twice the
						// frame height plus both offsets.
						if (f == 43) {
							item[1] = (Storage.frameHeight(f, frame) << 1) + Math.abs(Storage.offsetOf(frame)) + Math.abs(Storage.tileOffset(f, 6));
						} else if (f == 41) {
							item[1] = Storage.tileHeight(25);
						} else {
							item[1] = Storage.frameHeight(f, frame) + (frame2 > 0 ? Storage.frameHeight(f, frame2) : 0) + Math.abs(Storage.offsetOf(frame)) + Math.abs(Storage.tileOffset(f, 6));
						}
						break;
					}

					case 207 :
						// Sliders take two rows: the percentage text and the bar below it.
						item[1] = Storage.spacing(2);
						item[1] += Storage.spacing(2);
						item[5] = HG.getMenuSetting(item[6]);
						// Item[3] and item[4] are the minimum and maximum, item[8] the step and
						// item[9] the step count; whichever of the last two is zero is derived.
						// Example: 0 to 100 with step 10 gives 10 steps. Item[8] must be nonzero
						// when item[9] is 0.
						if (item[9] == 0) {
							item[9] = (item[4] - item[3]) / item[8];
						} else {
							item[8] = (item[4] - item[3]) / item[9];
						}
						break;

					case 208 :
						item[1] = Storage.tileHeight(104);
						break;

					case 109 :
						item[1] = item[3];
						break;

				}
				// Text rows and spacers keep their measured height unclamped
				if (data == null && item[0] != 109) {
					item[1] = Math.max(item[1], 0);
				}
				itemData[i] = data;
			}
			// A screen reached through history gets the default back icon when its table gave
			// none.
			if (bottomIcon == -1 && history != null && history.size() > 0) {
				bottomIcon = 4101;
				bottomIconParam = 16514;
			}
			updateOffsets();
			// Content taller than the view starts scrolled to the top, so only the down arrow is
			// shown.
			if (contentHeight > viewHeight) {
				canScrollDown = true;
				canScrollUp = false;
			}
			switch (this.screenType) {
				case 999:
				case 3 :
					Scene tmp = this;
					// Example: viewHeight 156 and contentHeight 100 give scrollPad 54, so
					// viewHeight becomes 102 and the top and bottom edges each move 27 pixels
					// inward.
					if (tmp.contentHeight + 2 < tmp.viewHeight) {
						int scrollPad = tmp.viewHeight - tmp.contentHeight - 2;
						tmp.viewHeight -= scrollPad;
						tmp.viewTop += scrollPad / 2;
						tmp.paddingTop += scrollPad / 2;
						tmp.viewBottom -= scrollPad / 2;
						tmp.marginBottom -= scrollPad / 2;
					}
					break;
				case 5 :
					// A dialogue's panel stands at the foot of the screen, only as tall as its text
					// and at most a quarter of the screen (a longer text scrolls), so that the
					// centre of the view, where its focus is, stays in sight.
					viewHeight = Math.min(contentHeight + 2, Storage.screenHeight / 4);
					viewTop = viewBottom - viewHeight;
					paddingTop = viewTop - 4;
					break;
			}
			if (selectedIndex == -1) {
				selectedIndex = findTopIndex();
			}
			selectItem(selectedIndex, -1);
			// Starting with scrollOffset equal to scrollTarget keeps the first frame from easing
			// in from zero.
			scrollOffset = scrollTarget;
			built = true;
		}
	}

	/**
	 * Rebuilds the current screen, from the table when it has an id, and then restores the old
	 * selection and scroll. No history entry is pushed.
	 */
	public final void reload() {
		int prevSel = selectedIndex;
		int prevOfs = scrollOffset;
		if (screenId == -1) {
			built = false;
			layout();
		} else {
			pushScreen(screenId, -1, false);
		}
		selectItem(prevSel, -1);
		scrollOffset = prevOfs;
	}

	/** Jumps to a scroll position without easing, kept within the content as selectItem keeps it. */
	public final void setScroll(int y) {
		// When the content is shorter than the view, the outer max wins and gives viewHeight / 2,
		// which puts the content top at viewTop.
		scrollTarget = scrollOffset = Math.max(viewHeight / 2, Math.min(y, contentHeight - viewHeight / 2));
	}

	/**
	 * Replaces the screen without recording history, so Back cannot return to it.
	 */
	public final void openScreen(int id) {
		pushScreen(id, -1, false);
	}

	/**
	 * Records the current screen on history before opening id with arg.
	 */
	public final void openScreenWithArg(int id, int arg) {
		pushScreen(id, arg, true);
	}

	/**
	 * The current screen is pushed only when keepHistory is set and it has an id. Entries from the
	 * table are added as the table's own arrays, so heights and states that layout writes stay in
	 * menuTable for the next opening of that screen. An exception is printed and ends the call, so
	 * layout may not run.
	 */
	public final void pushScreen(int id, int arg, boolean keepHistory) {
		try {
			int prevId = this.screenId;
			if (keepHistory && prevId != -1) {
				if (history == null) {
					history = new Stack();
				}
				history.push(new Object[]{
					new Integer(this.screenId),
					new Integer(this.argument),
					new Integer(this.selectedIndex),
					this.savedState
				});
			}
			resetState();
			this.screenId = id;
			this.argument = arg;
			int[][] def;
			if (id != -1 && (def = menuTable[id]) != null) {
				this.screenType = def[0][0];
				for (int i = 1; i < def.length; i++) {
					int[] entry;
					// Kinds 100 and up are items; kind 1 sets the top icon and kind 2 the bottom
					// icon, both from entry[3] and entry[4]. Other kinds are skipped.
					if ((entry = def[i])[0] >= 100) {
						addItem(entry);
					} else {
						switch (entry[0]) {
							case 1 :
								this.topIcon = entry[3];
								this.topIconParam = entry[4];
								break;
							case 2 :
								bottomIcon = entry[3];
								bottomIconParam = entry[4];
								break;
						}
					}
				}
			}
			// Per-screen changes are made after the items are loaded and before layout measures
			// them.
			onCommand(this, id);
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the last history entry without pushing a new one; with empty history the whole
	 * scene is closed through HG.popScene.
	 */
	public final void popScreen() {
		if (history != null && history.size() > 0) {
			Object[] hist;
			pushScreen(((Integer) (hist = (Object[]) history.pop())[0]).intValue(), ((Integer) hist[1]).intValue(), false);
			selectItem(((Integer) hist[2]).intValue(), -1);
			savedState = hist[3];
			// The restored selection sets scrollTarget, and copying it here avoids a scroll
			// animation back to it.
			scrollOffset = scrollTarget;
		} else {
			HG.popScene();
		}
	}

	/**
	 * Ignores out-of-range indices, so onCommand can set fields after removing items.
	 */
	private void setItemField(int idx, int field, int val) {
		if (idx >= 0 && idx < itemCount && field >= 0 && field < items[idx].length) {
			items[idx][field] = val;
		}
	}

	/**
	 * Builds {type, height 0, flags 0, a, b}.
	 */
	public final void addSimpleItem(int type, int a, int b) {
		addItem(new int[]{type, 0, 0, a, b});
	}

	public final void addItem(int[] item) {
		if (itemCount >= items.length) {
			int[][] arr = new int[items.length + 4][];
			System.arraycopy(items, 0, arr, 0, items.length);
			items = arr;
		}
		items[itemCount] = item;
		itemCount++;
	}

	/**
	 * Shifts items at targetIdx and above up one slot. targetIdx must be in 0..itemCount. Example:
	 * 3 items with insert at 0 move slots 2, 1, 0 to 3, 2, 1.
	 */
	public final void insertItem(int[] item, int targetIdx) {
		if (itemCount >= items.length) {
			int[][] arr = new int[items.length + 4][];
			System.arraycopy(items, 0, arr, 0, items.length);
			items = arr;
		}
		int i = itemCount++;
		while (i > targetIdx) {
			items[i] = items[--i];
		}
		items[targetIdx] = item;
	}

	/**
	 * Shifts later items down one slot; idx must be below itemCount, and later indices in the
	 * caller then refer to the shifted list.
	 */
	private void removeItem(int idx) {
		itemCount--;
		while (idx < itemCount) {
			items[idx] = items[++idx];
		}
	}

	public final int[] getItem(int idx) {
		return items[idx];
	}

	private Object itemText(int idx, String str) {
		return buildItemText(idx, str, viewWidth);
	}

	/**
	 * A cached source string takes priority over str and is wrapped again to width. A null str
	 * with no cached string gives zero lines, so the row measures 0 high.
	 */
	private Object buildItemText(int idx, String str, int width) {
		Object[] val;
		if ((val = (Object[]) itemData[idx]) == null) {
			val = new Object[2];
		}
		if (str == null && val[0] == null) {
			val[0] = null;
			val[1] = new String[0];
		} else if (val[0] != null) {
			val[1] = Storage.wrapText((String) val[0], Storage.getFont(1), width);
		} else {
			val[0] = str;
			val[1] = Storage.wrapText(str, Storage.getFont(1), width);
		}
		return val;
	}

	private String[] getItemStrings(int idx) {
		if (itemData[idx] == null) {
			return null;
		}
		return (String[]) ((Object[]) itemData[idx])[1];
	}

	/**
	 * Null for items without text, so it must be called only on values that buildItemText
	 * returned.
	 */
	private static String[] toStrings(Object val) {
		if (val == null) {
			return null;
		} else {
			return (String[]) ((Object[]) val)[1];
		}
	}

	private boolean isSelectable(int idx) {
		// On a screen that scrolls, a display row taller than a third of the view can also hold
		// the cursor, so long text can be read a piece at a time. Example: with viewHeight 150,
		// rows taller than 50.
		return isInteractiveType(items[idx][0]) || items[idx][1] > viewHeight / 3 && contentHeight > viewHeight;
	}

	/**
	 * Returns the first selectable row, or on a scrolling screen the first row whose running
	 * height passes a third of the view; 0 if none.
	 */
	private int findTopIndex() {
		for (int i = 0, h = 0; i < itemCount; i++) {
			h += items[i][1];
			if (isSelectable(i) || h > viewHeight / 3 && contentHeight > viewHeight) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The index is clamped between the top and bottom stop rows, with bottom found by the same
	 * rule as findTopIndex but searched from the end. A negative idx clamps to top; an idx at or
	 * above itemCount does nothing. selectedIndex must already be a valid index, because the old
	 * row is read first.
	 */
	private void selectItem(int idx, int inputKey) {
		if (itemCount > 0 && idx < itemCount) {
			int top = findTopIndex();
			int bottom = itemCount - 1;
			for (int i = itemCount - 1, h = 0; i >= 0; i--) {
				h += items[i][1];
				if (isSelectable(i) || h > viewHeight / 3 && contentHeight > viewHeight) {
					bottom = i;
					break;
				}
			}
			if (idx < top) {
				idx = top;
			}
			if (idx >= bottom) {
				idx = bottom;
			}
			int[] prev = items[selectedIndex];
			int[] cur = items[idx];
			int prevType = prev[0];
			int curType = cur[0];
			int oldIdx = selectedIndex;
			selectedIndex = idx;
			// Icon 4102 is added automatically while a control is focused and removed only if it
			// was that automatic icon.
			if (topIcon == -1 && isInteractiveType(curType)) {
				topIcon = 4102;
				topIconParam = 16513;
			} else if (topIcon == 4102 && !isInteractiveType(curType)) {
				topIcon = -1;
			}
			onEnterItem(prevType, prev, false);
			onEnterItem(curType, cur, true);
			updateOffsets();
			// A control is centred in the view. A display row entered from a control puts its top
			// at the centre, or its bottom when moving up (key 2) from the row just below. Moving
			// between display rows leaves the target alone.
			if (isInteractiveType(curType)) {
				scrollTarget = itemOffsets[idx] + cur[1] / 2;
			} else if (isInteractiveType(prevType)) {
				scrollTarget = itemOffsets[idx];
				if (oldIdx == idx + 1 && inputKey == 2) {
					scrollTarget += cur[1];
				}
			}
			// Example: contentHeight 400 and viewHeight 150 keep the target within 75 to 325.
			if (scrollTarget > contentHeight - viewHeight / 2) {
				scrollTarget = contentHeight - viewHeight / 2;
			}
			if (scrollTarget < viewHeight / 2) {
				scrollTarget = viewHeight / 2;
			}
			textDirty = false;
		}
	}

	public boolean handleKey(int key, boolean doublePress, boolean held) {
		int[] selItem = items[selectedIndex];
		// On an empty screen selectedIndex is 0 and items[0] is null, so the type falls back to -1
		// before any field is read.
		int selType = itemCount == 0 ? -1 : selItem[0];

		boolean handled;
		switch (selType) {
			case 207 :
				int i;
				// Key 4 raises and key 3 lowers the value by the step, within item[3]..item[4],
				// and writes it to menu setting item[6]. Example: value 50, step 10 and max 100
				// give 60; at 100 it stays.
				switch (key) {
					case 4 :
						i = HG.getMenuSetting(selItem[6]) + selItem[8];
						if (i > selItem[4]) {
							i = selItem[4];
						}
						selItem[5] = i;
						// Changing the slider for key 4 resets the key 5 slider to its minimum;
						// changing any other slider resets the key 4 slider. So both of that pair
						// are not raised at once.
						int otherKey = 4;
						if (selItem[6] == 4) {
							otherKey = 5;
						}
						for (int j = 0; j < itemCount; j++) {
							int[] othItem;
							if ((othItem = items[j])[0] == 207 && othItem[6] == otherKey) {
								HG.setMenuSetting(othItem[6], othItem[3]);
								othItem[5] = othItem[3];
								break;
							}
						}
						HG.setMenuSetting(selItem[6], i);
						// A sample sound is played for the new value: for key 4 a random argument
						// 2 to 7 during a level or 0 otherwise, for other keys argument 30 after
						// stopping the current sound.
						if (selItem[6] == 4) {
							if (Game.level != null) {
								Storage.play(selItem[6], Storage.randomBetween(2, 7));
							} else {
								Storage.play(selItem[6], 0);
							}
						} else {
							Storage.stopSound();
							Storage.play(selItem[6], 30);
						}
						handled = true;
						break;
					case 3 :
						i = HG.getMenuSetting(selItem[6]) - selItem[8];
						if (i < selItem[3]) {
							i = selItem[3];
						}
						selItem[5] = i;
						int valueKey = 4;
						if (selItem[6] == 4) {
							valueKey = 5;
						}
						for (int j = 0; j < itemCount; j++) {
							int[] othItem;
							if ((othItem = items[j])[0] == 207 && othItem[6] == valueKey) {
								HG.setMenuSetting(othItem[6], othItem[3]);
								othItem[5] = othItem[3];
								break;
							}
						}
						HG.setMenuSetting(selItem[6], i);
						if (selItem[6] == 4) {
							if (Game.level != null) {
								Storage.play(selItem[6], Storage.randomBetween(2, 7));
							} else {
								Storage.play(selItem[6], 0);
							}
						} else {
							Storage.stopSound();
							Storage.play(selItem[6], 30);
						}
						handled = true;
						break;

					default :
						handled = false;
						break;
				}
				break;
			case 208 :
				// Steps item[5] by 1 within 0..item[4]. The value is only kept in the item until
				// action 14 reads it.
				switch (key) {
					case 4 :
						if (++selItem[5] > selItem[4]) {
							selItem[5] = selItem[4];
						}
						handled = true;
						break;
					case 3 :
						if (--selItem[5] < 0) {
							selItem[5] = 0;
						}
						handled = true;
						break;

					default :
						handled = false;
						break;
				}
				break;

			default :
				handled = false;
				break;
		}

		if (!handled) {
			switch (key) {
				case 2 :
					textDirty = false;
					if (itemCount == 0) {
						break;
					}
					// On a control, the up key moves to the previous selectable row on each new
					// press but not while held. Index 0 is never tested in the walk, and going
					// past the top wraps to the last row, which selectItem clamps to the bottom
					// stop.
					if (isInteractiveType(items[selectedIndex][0])) {
						if (!held) {
							int selIdx = selectedIndex - 1;
							if (selIdx >= 0) {
								int start = selIdx;
								while (true) {
									if (selIdx > 0) {
										if (isSelectable(selIdx)) {
											break;
										}
										--selIdx;
										continue;
									}
									selIdx = start;
									break;
								}
							}
							if (selIdx < 0 || selIdx < findTopIndex()) {
								selIdx = itemCount - 1;
							}
							selectItem(selIdx, key);
						}
						break;
					}
					// On display content, up scrolls 16 pixels, and the selection moves to the
					// previous row once the target passes above the current row's top.
					scrollTarget -= 16;
					if (viewHeight > contentHeight) {
						scrollTarget = viewHeight / 2;
						return true;
					}
					if (scrollTarget < itemOffsets[selectedIndex] || scrollTarget < viewHeight / 2) {
						if (selectedIndex > 0 && selectedIndex > findTopIndex()) {
							selectItem(selectedIndex - 1, key);
						} else {
							scrollTarget = viewHeight / 2;
						}
					}
					break;
				case 5 :
					textDirty = false;
					if (itemCount == 0) {
						break;
					}
					if (isInteractiveType(items[selectedIndex][0])) {
						if (!held) {
							int nextIdx;
							// Down searches forward for the next selectable row; if none exists it
							// wraps to 0, which selectItem clamps to the top stop.
							if ((nextIdx = selectedIndex + 1) < itemCount) {
								int sx = nextIdx;
								while (true) {
									if (nextIdx < itemCount) {
										if (isSelectable(nextIdx)) {
											break;
										}
										++nextIdx;
										continue;
									}
									nextIdx = sx;
									break;
								}
							}
							if (nextIdx >= itemCount) {
								nextIdx = 0;
							}
							selectItem(nextIdx, key);
							return true;
						}
						break;
					}
					scrollTarget += 16;
					if (viewHeight > contentHeight) {
						scrollTarget = viewHeight / 2;
						return true;
					}
					// The selection moves to the next row once the target reaches the next row's
					// start, or once it passes the bottom limit.
					if (scrollTarget >= itemOffsets[selectedIndex + 1] || scrollTarget > contentHeight - viewHeight / 2) {
						if (selectedIndex < itemCount - 1) {
							selectItem(selectedIndex + 1, key);
						} else {
							scrollTarget = contentHeight - viewHeight / 2;
						}
					}
					break;
				case 7 :
					// With the automatic icon 4102, this key activates the focused control; any
					// other icon dispatches its own action with iconArg.
					if (this.topIcon == 4102) {
						if (!held) {
							activateItem(selectedIndex);
						}
					} else if (topIcon != -1) {
						HG.dispatch(this.topIcon, this.iconArg);
					}
					handled = true;
					break;
				case 6 :
					// A screen-level back target takes priority over activating the focused row.
					if (backTarget != -1 && !held) {
						HG.dispatch(this.backTarget, this.backArg);
						handled = true;
					} else {
						if (itemCount != 0 && !held) {
							handled = activateItem(selectedIndex);
						}
					}
					break;
				case 8 :
					// Dispatches whatever bottomIcon holds, with softArg.
					HG.dispatch(this.bottomIcon, this.softArg);
					handled = true;
					break;
			}
		}
		return handled;
	}

	private boolean activateItem(int idx) {
		int[] item;
		// Disabled items (flag bit 0) count as handled and do nothing.
		if (((item = items[idx])[2] & 1) != 0) {
			return true;
		}
		boolean result = true;
		switch (item[0]) {
			case 201 :
			case 202 :
			case 203 :
				HG.dispatch(item[4], item[5]);
				break;
			case 205 :
			case 206 :
				int group;
				// Group 0 is a plain toggle. In a nonzero group, pressing a row that is already on
				// does nothing; otherwise every other type 205 row in the group is turned off and
				// this row is turned on.
				if ((group = item[4]) == 0) {
					item[6] = 1 - item[6];
					handleItemCommand(item[0], item);
				} else {
					if (item[6] == 0) {
						for (int i = 0; i < itemCount; i++) {
							int[] othItem;
							if (i != idx && (othItem = items[i])[0] == 205 && othItem[4] == group) {
								othItem[6] = 0;
								handleItemCommand(item[0], othItem);
							}
						}
						item[6] = 1;
						handleItemCommand(item[0], item);
					}
				}
				break;
			case 209 :
				Storage.playClip(ImageCache.resolveAsset(item[4]));
				break;
			default :
				// handleItemCommand always returns false, so other item types report the key as
				// unhandled.
				result = handleItemCommand(item[0], item);
				break;
		}
		return result;
	}

	/**
	 * Example: heights 20, 30, 10 give offsets 0, 20, 50 and total 60.
	 */
	private void updateOffsets() {
		contentHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			int[] item;
			if ((item = items[i]) != null) {
				itemOffsets[i] = contentHeight;
				contentHeight += item[1];
			}
		}
		itemOffsets[itemCount] = contentHeight;
	}

	/**
	 * Returns how far the text must shift right to clear the icon, or 0 when item[5] shows there
	 * is no icon. The icon is right-anchored at iconX. Example: drawWidth 200, text 100 and image
	 * 20 give iconX 60, so the text starts 64 pixels in.
	 */
	private static int drawIcon(Graphics g, int[] item) {
		if (item[5] > 0) {
			int strWidth = Storage.measureText(Storage.getString(item[3]), Storage.getFont(2));
			int rowHeight = item[1];
			int imgWidth = ImageCache.getImage(item[4]).getWidth();
			int iconX;
			if (strWidth + imgWidth + 4 > drawWidth) {
				iconX = imgWidth;
			} else {
				iconX = (drawWidth - strWidth + imgWidth) >> 1;
			}
			g.drawImage(ImageCache.getImage(item[4]), drawX + iconX, drawY + (rowHeight >> 1), Graphics.VCENTER | Graphics.RIGHT);
			iconX += 4;
			return iconX;
		}
		return 0;
	}

	private void drawTextBlock(Graphics g, String text, int align, int c1, int c2, boolean selected) {
		// Only the selected label on the active scene, once scrolling has stopped, uses the cached
		// layout, which is built once until textDirty is cleared.
		if (selected && !scrolling && HG.currentScene() == this) {
			if (!textDirty) {
				textDirty = true;
				cachedText = Storage.layoutText(cachedText, text, drawX, drawMidY, drawWidth, drawHeight, align, c1, c2);
			}
			Storage.drawLayout(g, cachedText, text);
			Storage.resetClip(g);
			return;
		}
		g.setClip(drawX, viewTop, drawWidth, viewHeight);
		// Text that fits is placed by align; text that is too wide is left-aligned so that its
		// start stays visible.
		if (Storage.measureText(text, Storage.getFont(2)) < drawWidth) {
			Storage.drawText(g, drawX + ((align & Graphics.HCENTER) != 0 ? drawWidth / 2 : 0), drawMidY, text, 2, align, 1, c1, c2);
		} else {
			Storage.drawText(g, drawX, drawMidY, text, 2, align & ~(Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT) | Graphics.LEFT, 1, c1, c2);
		}
	}

	private void drawCenteredText(Graphics g, String text, int c1, int c2, int cy) {
		String[] arr = new String[1];
		arr[0] = text;
		int cx = (contentLeft + contentRight) / 2;
		for (int i = 0; i < arr.length; i++) {
			Storage.drawText(g, cx, cy + i * Storage.spacing(2), arr[i], 2, Graphics.HCENTER | Graphics.TOP, 1, c1, c2);
		}
	}

	/**
	 * The x comes from align: view centre, right edge, or drawX. Lines above viewTop are skipped
	 * and drawing stops after a line ends below viewBottom.
	 */
	private void drawTextLines(Graphics g, String[] sts, int align, int color) {
		int h = Storage.spacing(1);
		int tx = drawX;
		int ty = drawY;
		if ((align & Graphics.HCENTER) != 0) {
			tx = (contentLeft + contentRight) / 2;
		} else if ((align & Graphics.RIGHT) != 0) {
			tx = contentRight;
		}
		g.setClip(g.getClipX(), viewTop, g.getClipWidth(), viewHeight);
		for (int i = 0; i < sts.length; i++) {
			if (ty + h > viewTop) {
				Storage.drawText(g, tx, ty, sts[i], 1, align, 0, color, 0);
			}
			if ((ty += h) > viewBottom) {
				break;
			}
		}
	}

	/**
	 * Types 3, 999 and 4 keep the background still. Type 2 slides it out and other types slide it
	 * back, in 2-pixel steps.
	 */
	public static void updateAnimation(Scene scene) {
		if (scene != null) {
			switch (scene.screenType) {
				case 2 :
					if (Storage.hasFlag(6)) {
						int t = Storage.tileWidth(8) - scene.paddingLeft;
						// Type 2 slides the background out 2 pixels per tick up to tileWidth(8) -
						// paddingLeft. Other types slide it back. bgMoveY mirrors bgMoveX.
						if (bgMoveX < t) {
							bgMoveY = bgMoveX += 2;
						}
					}
					break;
				case 3 :
				case 999 :
					return;
				case 4 :
					return;
			}
			if (Storage.hasFlag(6)) {
				if (scene.screenType != 2) {
					int t = Storage.tileWidth(8) - scene.paddingLeft;
					if (bgMoveX > 0 && t > 0) {
						bgMoveY = bgMoveX -= 2;
					}
				}
				orbitXMod = Storage.screenWidth + Storage.tileWidth(10);
				orbitYMod = Storage.screenWidth + Storage.tileWidth(11);
				// The two orbit positions cycle with HG.time over 6500 and 6000 time units.
				orbitX = Storage.screenWidth - Storage.orbitOffset(0, 0, orbitXMod, HG.time % 6500, 6500);
				orbitY = Storage.screenWidth - Storage.orbitOffset(0, 0, orbitYMod, HG.time % 6000, 6000);
				int cnt = Storage.tileOffset(8, 2);
				// The frame advances every 3 to 5 ticks and wraps at tileOffset(8, 2) frames.
				// After each run of 5 to 10 frames the run length is chosen again, with the next
				// step made at once.
				if (spriteSteps >= 0) {
					if (--spriteDelay <= 0) {
						spriteSteps--;
						spriteDelay = Storage.randomBetween(3, 5);
						if (++spriteFrame >= cnt) {
							spriteFrame = 0;
						}
					}
				} else {
					spriteSteps = Storage.randomBetween(5, 10);
					spriteDelay = -1;
				}
				flashVisible = false;
				// onEnterItem sets flashCount to the label length; every 5 to 15 ticks it drops by
				// 1, and the flash shows while it is odd.
				if (flashCount > 0) {
					if (--flashTimer <= 0) {
						flashTimer = Storage.randomBetween(5, 15);
						flashCount--;
					}
					if (flashCount % 2 == 0) {
						flashVisible = false;
					} else {
						flashVisible = true;
					}
				}
				// Every 50 to 100 ticks the ambient cycle switches between slow and fast.
				if (--timer <= 0) {
					timer = Storage.randomBetween(50, 100);
					slowCycle = !slowCycle;
				}
				// Short waits of 12 to 25 ticks alternate with long waits of 200 to 300. At each
				// one the frame advances by 1 when slow or 3 when fast, and wraps at tileOffset(5,
				// 2).
				if (--ambientDelay <= 0) {
					if (shortDelay) {
						ambientDelay = Storage.randomBetween(12, 25);
					} else {
						ambientDelay = Storage.randomBetween(200, 300);
					}
					shortDelay = !shortDelay;
					if (!slowCycle) {
						ambientFrame += 2;
					}
					if (++ambientFrame >= Storage.tileOffset(5, 2)) {
						ambientFrame -= Storage.tileOffset(5, 2);
					}
				}
			}
		}
	}

	/**
	 * Adjusts specific screens after their table items are loaded; item[3] holds a label string
	 * index and item[4] a dispatch action.
	 */
	private static void onCommand(Scene scene, int id) {
		switch (id) {
			case 39 :
				if (Overlay.visible) {
					scene.setItemField(1, 3, 50);
					scene.setItemField(1, 4, 16433);
				}
				ImageCache.enterScene(scene);
				Storage.playMusic(0);
				return;
			case 40 :
				// Item 2 is removed first, so the later indices 1 and 0 are unaffected by the
				// removals that follow.
				scene.removeItem(2);
				if (Storage.isOptionOn(1)) {
					scene.setItemField(0, 4, 16428);
				} else {
					scene.setItemField(0, 4, 7);
					Flags.reset();
				}
				if (Storage.isOptionOn(3)) {
					scene.setItemField(1, 4, 16427);
				} else {
					scene.setItemField(1, 4, 16431);
				}
				if (Overlay.visible && Overlay.countA <= 0) {
					scene.removeItem(1);
				}
				if (Overlay.visible && Overlay.countB <= 0) {
					scene.removeItem(0);
				}
				return;
			case 48 :
				Vector vec = Storage.getEntries();
				if (vec == null || vec.isEmpty()) {
					return;
				}
				// Adds one button per entry, with the interned entry text as its label and
				// dispatch 15 whose argument is the entry's index.
				for (int i = 0; i < vec.size(); i++) {
					scene.addItem(new int[]{
						201, 0, 0, Storage.internText((String) vec.elementAt(i)), 15, i
					});
				}
				return;
			case 49 :
				Overlay.handleMenu(scene, 49);
				return;
			case 50 :
				Overlay.handleMenu(scene, 50);
				return;
			case 51 :
				if (Overlay.visible) {
					scene.setItemField(2, 4, 20530);
				} else if (HG.getLevel() == 2) {
					scene.setItemField(2, 4, 20537);
				} else {
					scene.setItemField(2, 4, 20536);
				}
				// "Next stage" acts only in a played level.
				if (HG.getLevel() == 2) {
					scene.removeItem(3);
				}
				// Item 1 is kept only when a level with an index other than -1 and 0 is loaded.
				if (Game.level != null && Game.level.index != -1) {
					if (Game.level.index != 0) {
						return;
					}
				}
				scene.removeItem(1);
				return;
			case 54 :
				HG.backupMenuSettings();
				return;
			case 55 :
				scene.insertItem(new int[]{
					101, 0, 0,
					Storage.internText(new StringBuffer().append("(c) ").append("21-12-2010 14:05:44".substring(6, 10)).toString()),
					20
				}, 0);
				// MIDlet-Version is the standard MIDP application attribute for the suite version.
				String ver = HG.instance.getAppProperty("MIDlet-Version");
				scene.insertItem(new int[]{
					101, 0, 0,
					Storage.internText(new StringBuffer().append(Storage.getString(263)).append(" ").append(ver).toString()),
					20
				}, 3);
				scene.insertItem(new int[]{109, 0, 0, 10}, 4);
				return;
		}
	}

	private static void cacheScreen(Scene s) {
		s.cachedHeight = Storage.screenHeight;
		s.cachedWidth = Storage.screenWidth;
		s.cachedBottom = Storage.screenHeight;
	}

	/**
	 * Carries out numbered menu actions that are dispatched by buttons, using caller for the
	 * actions that read or change the current screen.
	 */
	public static void onAction(Scene caller, int action, int arg) {
		switch (action) {
			case 18 :
				HG.dispatch(24577, arg);
				return;
			case 17 :
				HG.startLoading(0, 0, 12288);
				return;
			case 16 :
				caller.pushScreen(40, -1, false);
				return;
			case 14 :
				Scene s = caller;
				int l = s.itemCount;
				// Copies each type 208 slider's value into the Level option selected by item[3],
				// before a new level is built.
				for (int i = 0; i < l; i++) {
					int[] item;
					if ((item = s.items[i])[0] == 208) {
						switch (item[3]) {
							case 0 :
								Level.openEndAI = item[5];
								break;
							case 1 :
								Level.optionB = item[5];
								break;
							case 2 :
								Level.optionC = item[5];
								break;
						}
					}
				}
				Game.restart();
				Game.level = new Level(-1);
				HG.startLoading(3, 0, 12289);
				return;
			case 13 :
				Game.advance();
				return;
			case 12 :
				Game.restart();
				Game.goTo(3);
				HG.dispatch(2, -2);
				return;
			case 11 :
				Storage.setOption(3);
				HG.openScene(43);
				// The scene just opened gets a bottom icon that replaces the one from its table.
				HG.currentScene().bottomIcon = 16423;
				HG.currentScene().bottomIconParam = 16514;
				return;
			case 10 :
				Storage.setOption(1);
				Storage.setOption(2);
				Flags.reset();
				HG.startLoading(4, 0, 12290);
				return;
			case 8 :
				LevelController.restartRound(true);
				return;
		}
	}

	/**
	 * Entering a button starts its flash, with a count equal to its label length; leaving any item
	 * changes nothing.
	 */
	private static void onEnterItem(int type, int[] item, boolean entering) {
		switch (type) {
			case 207 :
				return;

			case 203 :
			case 202 :
			case 201 :
				if (entering) {
					flashCount = Storage.getString(item[3]).length();
					flashTimer = 0;
				}
				break;

		}
	}

	/**
	 * Writes state item[6] under setting key item[5] and marks the storage changed. Type 206 falls
	 * through, so it writes twice. The result is always false.
	 */
	private static boolean handleItemCommand(int type, int[] item) {
		switch (type) {
			case 206 :
				HG.setMenuSetting(item[5], item[6]);
				// falls through
			case 205 :
				HG.setMenuSetting(item[5], item[6]);
				Storage.markDirty();
				break;

		}
		return false;
	}

	/**
	 * Types 4 and 5 draw their own background; other types draw a panel with side lines, a header
	 * strip and decorative sprites chosen by flags.
	 */
	public static void paint(Graphics g, Scene s) {
		switch (s.screenType) {
			case 4 :
				Overlay.drawBackdrop(g);
				return;
			case 5 :
				Storage.clearScreen(g, 16777215);
				return;
		}
		Storage.clearScreen(g, Storage.colorOf(9));
		int cy = Storage.tileHeight(12);
		int w;
		// The panel is at least the column width tileWidth(13) plus the two 3-pixel margins.
		if ((w = s.viewWidth + 3 + 3) < Storage.tileWidth(13)) {
			w = Storage.tileWidth(13) + 3 + 3;
		}
		g.setColor(Storage.colorOf(10));
		// Example: screen 240 and w 200 put the panel at x 20, with border lines at x 20 and x
		// 219.
		g.fillRect((Storage.screenWidth - w) / 2, cy, w, Storage.screenHeight - cy);
		g.setColor(Storage.colorOf(11));
		g.drawLine((Storage.screenWidth - w) / 2, cy, (Storage.screenWidth - w) / 2, Storage.screenHeight);
		g.drawLine(Storage.screenWidth - (Storage.screenWidth - w) / 2 - 1, cy, Storage.screenWidth - (Storage.screenWidth - w) / 2 - 1, Storage.screenHeight);
		if (Storage.hasFlag(1)) {
			Storage.drawSprite(g, Storage.screenWidth >> 1, Storage.screenHeight, 9);
		}
		if (Storage.hasFlag(10)) {
			Storage.drawSprite(g, orbitX, Storage.screenHeight / 3, 10);
			Storage.drawSprite(g, orbitY, Storage.screenHeight / 5 + Storage.screenHeight / 2, 11);
		}
		if (Storage.hasFlag(1)) {
			Storage.drawSprite(g, 0, Storage.screenHeight, 1);
			Storage.drawSprite(g, Storage.screenWidth, Storage.screenHeight, 3);
		}
		Storage.drawSprite(g, Storage.screenWidth >> 1, 0, 12);
		Storage.drawSprite(g, Storage.screenWidth >> 1, cy, 13);
		// When the panel is wider than the header sprite, edge tiles are repeated outward from
		// both sides, and caps are then drawn at each end.
		if (w > Storage.tileWidth(13)) {
			int off = (w - Storage.tileWidth(13)) >> 1;
			int tileW = Storage.stepOf(13, 16385);
			int sx = (Storage.screenWidth - w) / 2;
			for (int i = sx; i < sx + off + tileW; i += tileW) {
				Storage.drawSprite(g, i, cy, 13, 16385, Graphics.VCENTER | Graphics.LEFT);
				Storage.drawSprite(g, Storage.screenWidth - i, cy, 13, 16385, Graphics.VCENTER | Graphics.RIGHT);
			}
			Storage.drawSprite(g, sx, cy, 13, 16384, Graphics.VCENTER | Graphics.LEFT);
			Storage.drawSprite(g, sx + w, cy, 13, 16386, Graphics.VCENTER | Graphics.RIGHT);
		}
		if (Storage.hasFlag(6)) {
			Storage.drawSprite(g, Storage.screenWidth, Storage.screenHeight, 4);
			Storage.drawImage(g, Storage.screenWidth, Storage.screenHeight, 5, ambientFrame);
			Storage.drawSprite(g, 0 - bgMoveX, Storage.screenHeight + bgMoveY, 6);
			if (flashVisible)
				Storage.drawSprite(g, 0 - bgMoveX, Storage.screenHeight + bgMoveY, 7);
			Storage.drawImage(g, 0 - bgMoveX, Storage.screenHeight + bgMoveY, 8, spriteFrame);
		}
	}

	public static void paintBody(Graphics g, Scene scene) {
		switch (scene.screenType) {
			case 999 :
			case 3 :
				g.setColor(0x808080);
				Storage.fillArea(g, Storage.screenWidth, Storage.screenHeight);
				Storage.fillRect(g, scene.contentLeft - Storage.tileWidth(113), scene.viewTop - Storage.tileHeight(113), scene.viewWidth + 2 * Storage.tileWidth(113), scene.viewHeight + 2 * Storage.tileHeight(113));
				break;
			case 4 :
				Overlay.drawFront(g, scene);
				break;
		}
		int targetScroll = scene.scrollTarget;
		// The offset moves halfway to the target each frame, and a 1-pixel gap is closed directly
		// because halving would round it to 0. Example: from 100 to 140 it steps 120, 130, 135,
		// 137, 138, 139, 140.
		if (scene.scrollOffset - targetScroll == 1) {
			scene.scrollOffset--;
		}
		if (scene.scrollOffset - targetScroll == -1) {
			scene.scrollOffset++;
		}
		scene.scrollOffset += (targetScroll - scene.scrollOffset) / 2;
		// While the view is moving, the selected label's cached layout is marked stale, so it is
		// rebuilt where the view stops.
		if (scene.scrolling = scene.scrollOffset != scene.scrollTarget) {
			textDirty = false;
		}
		scene.canScrollUp = true;
		scene.canScrollDown = true;
		// canScrollUp is cleared at the top of the content, and canScrollDown at the bottom or
		// when everything fits.
		if (scene.scrollOffset <= scene.viewHeight / 2) {
			scene.canScrollUp = false;
		}
		if (scene.scrollOffset >= scene.contentHeight - scene.viewHeight / 2 || scene.viewHeight > scene.contentHeight) {
			scene.canScrollDown = false;
		}
		// This places content y = scrollOffset at the vertical centre of the view.
		int rowY = scene.viewTop + scene.viewHeight / 2 - scene.scrollOffset;
		for (int i = 0; i < scene.itemCount; i++) {
			int[] item;
			int height;
			// Rows whose bottom is above paddingTop are skipped; the loop stops after a row ends
			// below viewBottom.
			if ((height = (item = scene.items[i])[1]) + rowY > scene.paddingTop) {
				drawX = scene.contentLeft;
				drawY = rowY;
				drawMidY = rowY + height / 2;
				drawWidth = scene.viewWidth;
				drawHeight = height;
				// The clip never starts above viewTop, so a row that is partly scrolled off is cut
				// at the top edge of the view.
				int cy = rowY < scene.viewTop ? scene.viewTop : rowY;
				g.setClip(drawX, cy, drawWidth, drawHeight);

				paintItem(g, scene, rowY, i, item[0], (item[2] & 1) == 0, scene.selectedIndex == i, item);
			}
			if ((rowY += height) > scene.viewBottom) {
				break;
			}
		}
		g.setClip(0, 0, Storage.screenWidth, Storage.screenHeight);
	}

	/**
	 * Type 4 draws only Overlay's layer. The other types draw the scroll arrows on either side of
	 * the bottom centre and the corner icons at the sizes captured by cacheScreen.
	 */
	public static void paintOverlay(Graphics g, Scene scene) {
		Storage.resetClip(g);
		switch (scene.screenType) {
			case 4 :
				Overlay.drawOver(g, scene);
				return;
		}
		if (scene.canScrollDown) {
			Storage.drawSprite(g, Storage.screenWidth / 2 + 2, Storage.screenHeight, 165, 2, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (scene.canScrollUp) {
			Storage.drawSprite(g, Storage.screenWidth / 2 - 2, Storage.screenHeight, 165, 0, Graphics.BOTTOM | Graphics.RIGHT);
		}
		if (scene.topIcon != -1) {
			Storage.drawImage(g, 0, scene.cachedHeight, 150, scene.topIconParam);
		}
		if (scene.bottomIcon != -1) {
			Storage.drawImage(g, scene.cachedWidth, scene.cachedBottom, 150, scene.bottomIconParam);
		}
	}

	/**
	 * Draws one row using the static draw fields; some cases narrow drawX and drawWidth, which
	 * paintBody resets for the next row.
	 */
	private static void paintItem(Graphics g, Scene s, int rowY, int idx, int type, boolean enabled, boolean selected, int[] item) {
		int col0, col1;
		g.setClip(g.getClipX(), s.viewTop, g.getClipWidth(), s.viewHeight);
		switch (type) {
			case 101 :
			case 103 :
				s.drawTextLines(g, s.getItemStrings(idx), item[4], Storage.colorOf(15));
				break;
			case 102 :
				s.drawTextLines(g, s.getItemStrings(idx), item[4], 0);
				break;
			case 104 : {
				int f2 = item[3];
				int frame2 = item[4];
				drawX += s.viewWidth - s.contentLeft >> 1;
				Storage.drawSprite(g, (s.contentLeft + s.contentRight) / 2, rowY, f2, frame2, Graphics.HCENTER | Graphics.TOP);
				drawY += Storage.tileHeight(f2);
				s.drawTextLines(g, s.getItemStrings(idx), Graphics.HCENTER | Graphics.TOP, Storage.colorOf(15));
				break;
			}
			case 105 : {
				int f = item[3];
				int frame = item[4];
				Storage.drawImage(g, s.contentLeft, rowY, f, frame);
				break;
			}
			case 106 : {
				int cx = s.contentLeft + (s.viewWidth >> 1);
				int total = 0;
				// Sprite pairs are (item[3], item[4]), (item[5], item[6]) and (item[7], item[8]).
				// When item[9] > 0 they are centred as a row with 2-pixel gaps, filled right to
				// left.
				if (item[9] > 0) {
					for (int i = 3; --i >= 0; ) {
						if (item[3 + (i << 1)] > 0) {
							total += Storage.tileWidth(item[3 + (i << 1)]) + 2;
						}
					}
				}
				int tx = cx + (total >> 1);
				for (int i = 3; --i >= 0; ) {
					if (item[3 + (i << 1)] > 0) {
						if (item[9] > 0) {
							tx -= Storage.tileWidth(item[3 + (i << 1)]) + 2;
						}
						Storage.drawSprite(g, tx, rowY, item[3 + (i << 1)], item[4 + (i << 1)], Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			}
			case 107 : {
				int cx2 = s.contentLeft + (s.viewWidth >> 1);
				int total = 0;
				// Each present pair takes a 24-pixel slot, and the row is centred. Two exact
				// values of the pair's first slot are drawn through drawBarIcon instead of
				// drawBar.
				for (int i = 3; --i >= 0; ) {
					if (item[3 + (i << 1)] > 0) {
						total += 24;
					}
				}
				int tx = cx2 + (total >> 1);
				for (int i = 3; --i >= 0; ) {
					if (item[3 + (i << 1)] > 0) {
						tx -= 24;
						if (item[3 + (i << 1)] != 1048576 && item[3 + (i << 1)] != 983040) {
							Bars.drawBar(g, tx, rowY, item[3 + (i << 1)] | 1, false);
						} else {
							Bars.drawBarIcon(g, tx + (item[4 + (i << 1)] == 16487 ? -24 : 0), rowY, item[3 + (i << 1)], item[4 + (i << 1)], item[4 + (i << 1)] == 16487);
							if (item[4 + (i << 1)] == 16487) {
								Bars.drawBarSegment(g, tx + 12, rowY, 1048577, 2, enabled, 24);
							}
						}
					}
				}
				break;
			}
			case 108 : {
				int f3 = item[3];
				int frame3 = item[4];
				int icf2 = item[5];
				int cx3 = s.contentLeft + (s.viewWidth >> 1);
				int drawY2 = rowY + item[1];
				// A second frame item[5] moves the main frame up 22 pixels; sprite 47 moves right
				// and others move up 16 more and left, and the second frame is drawn 44 pixels to
				// the other side.
				if (icf2 > 0) {
					drawY2 -= 22;
					if (f3 == 47) {
						cx3 += 22;
					} else {
						drawY2 -= 16;
						cx3 -= 22;
					}
				}
				if (f3 == 43) {
					Storage.drawImage(g, cx3 + (Storage.tileWidth(43) >> 1), drawY2 - (Storage.tileHeight(43) >> 1), f3, frame3);
					Storage.drawImage(g, cx3 - (Storage.tileWidth(43) >> 1), drawY2 - (Storage.tileHeight(43) >> 1), f3, frame3);
					Storage.drawImage(g, cx3, drawY2 - Storage.tileHeight(43), f3, frame3);
					Storage.drawImage(g, cx3, drawY2, f3, frame3);
					Storage.drawImage(g, cx3 + (Storage.tileWidth(43) >> 1), drawY2 - (Storage.tileHeight(43) >> 1), 44, 16441);
					Storage.drawImage(g, cx3 - (Storage.tileWidth(43) >> 1), drawY2 - (Storage.tileHeight(43) >> 1), 44, 16440);
					Storage.drawImage(g, cx3, drawY2 - Storage.tileHeight(43), 44, 16439);
					Storage.drawImage(g, cx3, drawY2, 44, 16442);
				} else if (f3 == 41) {
					Storage.drawSprite(g, cx3, drawY2, 25);
					Storage.drawImage(g, cx3, drawY2, f3, frame3);
				} else {
					Storage.drawImage(g, cx3, drawY2, f3, frame3);
					if (item[5] > 0) {
						drawY2 += 22;
						Storage.drawImage(g, cx3 + (f3 == 47 ? -44 : 44), drawY2, f3, icf2);
					}
				}
				break;
			}
			case 206 :
			case 205 :
			case 203 :
			case 201 : {
				// Selected buttons give up tileWidth(165) on each side for the arrows. Checkboxes
				// instead draw their box, frame 1 when off, and shift the text past it plus 5
				// pixels.
				if (type != 205 && type != 206) {
					if (selected) {
						int marg = Storage.tileWidth(165);
						drawX += marg;
						drawWidth -= marg << 1;
					}
				} else {
					int boxWidth = Storage.tileWidth(150);
					Storage.drawSprite(g, drawX, drawMidY, 0, item[6] == 0 ? 1 : 0, Graphics.LEFT | Graphics.VCENTER);
					drawX += boxWidth + 5;
					drawWidth -= boxWidth + 5;
				}
				// Disabled rows always use the unselected colours 12 and 13; type 203 has its own
				// colour pairs.
				if (enabled) {
					if (selected) {
						if (type == 203) {
							col0 = Storage.colorOf(7);
							col1 = Storage.colorOf(8);
						} else {
							col0 = Storage.colorOf(16);
							col1 = Storage.colorOf(17);
						}
					} else if (type == 203) {
						col0 = Storage.colorOf(5);
						col1 = Storage.colorOf(6);
					} else {
						col0 = Storage.colorOf(12);
						col1 = Storage.colorOf(13);
					}
				} else {
					col0 = Storage.colorOf(12);
					col1 = Storage.colorOf(13);
				}
				s.drawTextBlock(g, Storage.getString(item[3]), type != 205 && type != 206 ? Graphics.HCENTER | Graphics.VCENTER : Graphics.LEFT | Graphics.VCENTER, col0, col1, selected);
				if (selected) {
					int w2;
					if ((w2 = Storage.measureText(Storage.getString(item[3]), Storage.getFont(2)) / 2) > drawWidth / 2) {
						w2 = drawWidth / 2 - 2;
					}
					// The phase cycles 0 to 4 every 500 time units, so the arrows step inward and
					// snap back. Example: HG.time 1230 gives phase 2.
					int phase = HG.time / 100 % 5;
					int marg = item[1] - Storage.frameHeight(165, 3) >> 1;
					if (type != 205 && type != 206) {
						Storage.drawSprite(g, drawX + drawWidth / 2 - w2 - 5 + phase, rowY + marg, 165, 1, Graphics.TOP | Graphics.RIGHT);
						Storage.drawSprite(g, drawX + drawWidth / 2 + w2 + 5 - phase, rowY + marg, 165, 3, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			}
			case 202 : {
				// Marked level rows use colour 37, or 34 when flag item[5] is set; unmarked rows
				// use 35.
				int baseCol = item[6] > 0 ? Storage.colorOf(37) : Storage.colorOf(35);
				col0 = item[6] > 0 && Flags.flags[item[5]] ? Storage.colorOf(34) : baseCol;
				s.drawTextBlock(g, Storage.getString(item[3]), Graphics.LEFT | Graphics.VCENTER, !selected ? col0 : Storage.colorOf(16), !selected ? 0xFFFFFF : Storage.colorOf(17), selected);
				break;
			}
			case 207 : {
				drawMidY = rowY;
				// Example: value 30 with max 60 shows 50%. The bar then fills v / item[9] of
				// item[9] segments, which is 5 of 10 when item[9] is 10.
				int v = item[5] * 100 / item[4];
				s.drawCenteredText(g, new StringBuffer().append(String.valueOf(v)).append("%").toString(), Storage.colorOf(selected ? 16 : 12), Storage.colorOf(selected ? 17 : 13), drawMidY);
				drawY += Storage.spacing(2);
				int marg = Storage.tileWidth(165);
				Bars.drawBarFill(g, s.contentLeft + marg, drawY, v / item[9], item[9], selected, s.viewWidth - (marg << 1));
				// Arrows appear only on the sides where the value can still change.
				if (selected) {
					if (item[5] > item[3]) {
						Storage.drawSprite(g, s.contentLeft, drawY, 165, 16532, Graphics.TOP | Graphics.LEFT);
					}
					if (item[5] < item[4]) {
						Storage.drawSprite(g, s.contentLeft + s.viewWidth, drawY, 165, 16533, Graphics.TOP | Graphics.RIGHT);
					}
				}
				break;
			}
			case 208 : {
				int capWidth = Storage.tileWidth(item[8]);
				Storage.drawSprite(g, s.contentLeft, drawY, item[8]);
				Storage.drawSprite(g, s.contentLeft, drawY, item[6]);
				Storage.drawSprite(g, s.contentRight, drawY, item[9], 0, Graphics.TOP | Graphics.RIGHT);
				Storage.drawSprite(g, s.contentRight, drawY, item[7], 0, Graphics.TOP | Graphics.RIGHT);
				int barKind = 0;
				// Item[3] picks the bar style; any other value keeps style 0.
				switch (item[3]) {
					case 0 :
						barKind = 0;
						break;
					case 1 :
						barKind = 524288;
						break;
					case 2 :
						barKind = 1245184;
						break;
				}
				Bars.drawBarFill(g, s.contentLeft + capWidth + 2, drawY, barKind | item[5], item[4], selected, s.viewWidth - (capWidth << 1) - 4);
				break;
			}
			case 209 : {
				if (selected) {
					int marg = Storage.tileWidth(165);
					drawX += marg;
					drawWidth -= marg << 1;
				}
				if (enabled) {
					if (selected) {
						col0 = Storage.colorOf(16);
						col1 = Storage.colorOf(17);
					} else {
						col0 = Storage.colorOf(12);
						col1 = Storage.colorOf(13);
					}
				} else {
					col0 = Storage.colorOf(12);
					col1 = Storage.colorOf(13);
				}
				// The text is shifted past the icon only while it is drawn, and drawX and
				// drawWidth are restored for the arrow placement below.
				int prAdd = drawIcon(g, item);

				drawX += prAdd;
				drawWidth -= prAdd;
				s.drawTextBlock(g, Storage.getString(item[3]), item[5] > 0 ? Graphics.LEFT | Graphics.VCENTER : Graphics.HCENTER | Graphics.VCENTER, col0, col1, selected);
				drawX -= prAdd;
				drawWidth += prAdd;

				if (selected) {
					int strWidth = Storage.measureText(Storage.getString(item[3]), Storage.getFont(2));
					int w2 = (strWidth + (item[5] > 0 ? 4 + ImageCache.getImage(item[4]).getWidth() : 0)) / 2;
					if (w2 > drawWidth / 2) {
						w2 = drawWidth / 2 - 2;
					}
					int phase = HG.time / 100 % 5;
					int marg = item[1] - Storage.frameHeight(165, 3) >> 1;
					if (type != 205 && type != 206) {
						Storage.drawSprite(g, drawX + drawWidth / 2 - w2 - 5 + phase, rowY + marg, 165, 1, Graphics.TOP | Graphics.RIGHT);
						Storage.drawSprite(g, drawX + drawWidth / 2 + w2 + 5 - phase, rowY + marg, 165, 3, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			}
			case 210 : {
				int imgIdx = item[3];
				int anchor = item[4];
				if (Session.getSprite(imgIdx) != null) {
					// Item[4] is used directly as the Graphics anchor at the top centre of the
					// row.
					g.drawImage(Session.getSprite(imgIdx), s.contentLeft + (s.viewWidth >> 1), rowY, anchor);
				}
				break;
			}
		}
	}

	/**
	 * Java zero-fills new arrays, so only slot 1 (1) and slot 8 (-1) differ from zero.
	 */
	public static byte[] newDefaultBuffer() {
		byte[] buf = new byte[9];
		buf[6] = 0;
		buf[7] = 0;
		buf[8] = -1;
		buf[1] = 1;
		buf[2] = 0;
		buf[0] = 0;
		return buf;
	}
}
