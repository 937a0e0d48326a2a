/*
 * Runs a map screen of sixteen tiles (sprites 56 to 71, indices 0 to 15) on which the player picks
 * a tile, unlocks it, sets its option or raises its stars, with a coin toss and a queue of dialogs
 * around that. Board.screenState picks the branch in update, paint and handleKey: 30 browsing, 31
 * option picker, 32 star adjuster, 33 and 34 the coin toss, 35 the action selector and 36 dialogs.
 * handleKey changes the state and the Progress values, and update runs the animations and picks
 * the tile under the cursor. paint draws from the same static fields. startLevel has to run first,
 * because it sets the scroll bounds and the dialog style that later calls rely on.
 */
package app.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * All state is static, so values carry over from one startLevel call to the next unless startLevel
 * or restartRound sets them again.
 */
public final class LevelController {
/**
 * Index of the tile under the cursor (sprite number minus 56), or -1 when there is none.
 */
private static int selectedIndex = -1;
private static String hintText = "";
/**
 * pickTile compares against this so that the raise animation restarts only when the cursor reaches
 * a different tile.
 */
private static int lastSelected = -1;
/**
 * pickTile sets this to 10 and update halves it each frame, so the lift drawn by paint (10 -
 * popupTimer) runs 5, 8, 9, 10 over the following frames.
 */
private static int popupTimer = 0;
/**
 * Set when an unlock is offered; when the dialog queue empties, a value of 5 sends play to the
 * coin toss.
 */
public static int pendingLevel = 0;
/**
 * Chooses which dialogs advanceStage queues; this class only reads it.
 */
public static int stage = 0;
/**
 * Set once the toss has settled; startLevel then goes straight to the map, and restartRound(true)
 * clears it.
 */
public static boolean levelEnded = false;
/**
 * -1 marks the intro flow that advanceStage and state 36 check; restartRound replaces it with the
 * toss result, 1 for coins or 0 for an item count.
 */
private static int startMode = -1;
/**
 * Resting y of the coin sprite, above the bottom HUD rows.
 */
private static int hudY = 0;
/**
 * Added to hudY; negative values are above the rest line, since each frame subtracts velocity.
 */
private static int bounceY = 0;
private static boolean bouncing = false;
private static int bounceFrame = 0;
/**
 * Animation frames advanced per update; it drops by one at each ground contact, and the coin
 * settles at 1.
 */
private static int bounceStep = 0;
private static int throwSpeed = 40;
private static int gravity = 2;
private static int velocity = 0;
/**
 * The tile whose item count grantReward just raised, drawn blinking for highlightTimer frames.
 */
private static int highlightIndex = -1;
private static int highlightTimer = 0;
/**
 * Keeps the two-part stage 1 intro from being queued twice between startLevel calls.
 */
private static boolean introShown = false;
/**
 * Snapshot taken before star adjusting, so that back can undo it and the value bar knows its cap.
 */
private static byte[] savedLevels = null;
private static byte savedPoints = 0;
private static byte savedMoves = 0;
private static byte savedChoice = 0;
/**
 * Set in startLevel and enforced by clampScroll.
 */
private static int minScrollX = 0;
private static int maxScrollX = 0;
private static int minScrollY = 0;
private static int maxScrollY = 0;
/**
 * Option highlighted in the picker of state 31.
 */
private static int selectedOption = 0;
/**
 * Bottom text panel; null hides it.
 */
private static TextPanel messageBox = null;
private static Dialogue currentDialog = null;
private static Hashtable dialogStyle = null;

/**
 * Queues the dialogs for the current stage and switches to state 36, returning true; false means
 * nothing was queued and the caller goes on to the toss or the map.
 */
private static boolean advanceStage() {
  // A negative stage never queues anything.
  if (stage < 0) return false;
  selectedIndex = -1;
  // In the stage 1 intro flow with an empty queue, a single lead-in dialog is queued first, before
  // the introShown check.
  if (startMode == -1 && stage == 1 && Board.popups.size() == 0) {
    currentDialog = new Dialogue();
    currentDialog.position = 0;
    currentDialog.setText(Storage.getString(65591),
                          1,
                          17,
                          Storage.colorOf(25),
                          Storage.colorOf(25));
    currentDialog.delay = 0;
    Board.pushPopup(currentDialog);
    Board.setState(36);
    return true;
  }
  if (introShown) return false;
  // With exactly one dialog already queued in that flow, the round restarts instead of queuing
  // more.
  if (startMode == -1 && stage == 1 && Board.popups.size() == 1) {
    restartRound(false);
    return false;
  }
  switch (stage) {
    case 0:
      currentDialog = new Dialogue();
      currentDialog.setText(Storage.getString(65544),
                            1,
                            17,
                            Storage.colorOf(25),
                            Storage.colorOf(25));
      currentDialog.delay = 0;
      Board.pushPopup(currentDialog);
      Board.setState(36);
      return true;
    case 1:
      currentDialog = new Dialogue();
      currentDialog.position = 0;
      // Two styled dialogs are queued in order; their style arrays differ only in colour (25 and
      // 30), and setting introShown keeps them from being queued again.
      currentDialog.setStyledText(Storage.getString(65592),
                            new int[]{17, -1, -1, 1, 0, Storage.colorOf(25), Storage.colorOf(25)},
                            new int[]{17, -1, -1, 1, 0, Storage.colorOf(30), Storage.colorOf(30)},
                            dialogStyle);
      currentDialog.delay = 0;
      Board.pushPopup(currentDialog);
      currentDialog = new Dialogue();
      currentDialog.position = 0;
      currentDialog.setStyledText(Storage.getString(65593),
                            new int[]{17, -1, -1, 1, 0, Storage.colorOf(25), Storage.colorOf(25)},
                            new int[]{17, -1, -1, 1, 0, Storage.colorOf(30), Storage.colorOf(30)},
                            dialogStyle);
      currentDialog.delay = 0;
      Board.pushPopup(currentDialog);
      Board.setState(36);
      introShown = true;
      return true;
    case 5:
      currentDialog = new Dialogue();
      currentDialog.position = 2;
      currentDialog.setText(Storage.getString(65623),
                            1,
                            17,
                            Storage.colorOf(25),
                            Storage.colorOf(25));
      currentDialog.delay = 0;
      Board.pushPopup(currentDialog);
      Board.setState(36);
      return true;
    default:
      return false;
  }
}

/**
 * Resets the intro flags, music, scroll bounds, layout units and dialog queue, then queues the
 * ending dialogs if every level is done, otherwise the stage dialogs, and if there are none it
 * starts the coin toss.
 */
public static void startLevel() {
  startMode = -1;
  introShown = false;
  Storage.playMusic(0);
  Board.setState(30);
  // The view may pass the top-left edge by an eighth of the screen. The maxima come from tile 70's
  // x offset plus one and a half of its widths and from tile 59's y offset plus two widths of tile
  // 70, each less the screen size.
  minScrollX = -(Storage.screenWidth / 8);
  minScrollY = -(Storage.screenHeight / 8);
  maxScrollX = Storage.tileOffset(70, 5) + Storage.tileWidth(70) * 3 / 2
               - Storage.screenWidth;
  maxScrollY = Storage.tileOffset(59, 6) + (Storage.tileWidth(70) << 1)
               - Storage.screenHeight;
  Board.centerX = Storage.screenWidth >> 1;
  Board.centerY = Storage.screenHeight >> 1;
  // Scales from the shorter side: on 240x320, unit = 240*50/750 = 16, smallStep = 800/250 = 3,
  // largeStep = 800/100 = 8.
  Board.unit = Math.max(1, Storage.screenWidth < Storage.screenHeight
                       ? Storage.screenWidth * 50 / 750 : Storage.screenHeight
                       * 50 / 750);
  Board.smallStep = Math.max(1, Board.unit * 50 / 250);
  Board.largeStep = Math.max(1, Board.unit * 50 / 100);
  Board.fontSize = 13;
  Board.spacing = 1;
  // Starts at half the width of tile 66, then clamps in case that lies outside the bounds just
  // set.
  Board.scrollX = Storage.tileWidth(66) >> 1;
  Board.scrollY = 0;
  clampScroll();
  dialogStyle = Storage.createStyle();
  // Emptied so that only the dialogs queued below are shown.
  Board.popups.removeAllElements();
  // Seven dialogs at alternating positions; since isComplete stays true, closing the last one in
  // state 36 starts loading.
  if (LevelTable.isComplete()) {
    selectedIndex = -1;
    Storage.playMusic(1);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65691), 1, 1, 0, 0);
    currentDialog.position = 2;
    Board.pushPopup(currentDialog);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65692), 1, 1, 0, 0);
    currentDialog.position = 3;
    Board.pushPopup(currentDialog);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65693), 1, 1, 0, 0);
    currentDialog.position = 1;
    Board.pushPopup(currentDialog);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65694), 1, 1, 0, 0);
    currentDialog.position = 2;
    Board.pushPopup(currentDialog);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65695), 1, 1, 0, 0);
    currentDialog.position = 1;
    Board.pushPopup(currentDialog);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65696), 1, 1, 0, 0);
    currentDialog.position = 2;
    Board.pushPopup(currentDialog);
    currentDialog = new Dialogue();
    currentDialog.setText(Storage.getString(65697), 1, 1, 0, 0);
    currentDialog.position = 1;
    Board.pushPopup(currentDialog);
    Board.setState(36);
  } else if (!levelEnded) {
    if (advanceStage()) {
      if (Board.popups.size() != 0) {
        Dialogue dialog = (Dialogue) Board.popups.elementAt(0);
        // Scrolls the first dialog to a quarter screen when its content exceeds that by more than
        // 32 pixels, otherwise to its full height: with a 320 screen, content 150 gives 80 (150 -
        // 80 = 70 > 32), content 100 gives 100.
        dialog.scene.setScroll(dialog.scene.contentHeight -
                               Storage.screenHeight / 4 > 32 ? Storage.screenHeight /
                               4 : dialog.scene.contentHeight);
      }
    } else {
      restartRound(false);
    }
  } else {
    // Level already ended: back to the map without dialogs or toss.
    Board.setState(30);
  }
}

/**
 * Prepares a coin toss and waits in state 33 for a key; with reset it also clears levelEnded and
 * spends one move.
 */
public static void restartRound(boolean reset) {
  if (reset) {
    levelEnded = false;
    --Progress.moves;
  }
  lastSelected = -1;
  selectedIndex = -1;
  showMessage(Storage.getString(65537));
  hudY = Storage.screenHeight - Storage.frameHeight(72,16470) -
         Storage.tileHeight(113) * 3;
  bounceY = 0;
  // With velocity 30 and gravity 2 the coin rises 30, 28, ... pixels per frame, peaks 240 pixels
  // up and is back at the rest line after 31 frames.
  throwSpeed = 30;
  gravity = 2;
  velocity = throwSpeed;
  bouncing = true;
  bounceFrame = 0;
  bounceStep = 4;
  if (!levelEnded) {
    // A draw of 70 or less gives mode 1 (coins); anything higher gives mode 0 (item count).
    startMode = Storage.randomBetween(0, 100);
    startMode = startMode <= 70 ? 1 : 0;
    Board.setState(33);
  } else {
    Board.setState(30);
  }
}

private static void backupLevelData() {
  // Allocated once with the length of stars; restore copies that same length back.
  if (savedLevels == null)
    savedLevels = new byte[Progress.stars.length];
  savedMoves = Progress.moves;
  savedPoints = Progress.points;
  System.arraycopy(Progress.stars, 0, savedLevels, 0, Progress.stars.length);
}

/**
 * With true, the snapshot is written back; with false, a new snapshot is taken, which commits the
 * current values as the new baseline. Before any snapshot both do nothing.
 */
private static void restoreLevelData(boolean restore) {
  if (savedLevels == null) return;
  if (restore) {
    Progress.moves = savedMoves;
    Progress.points = savedPoints;
    System.arraycopy(savedLevels, 0, Progress.stars, 0, Progress.stars.length);
  } else {
    backupLevelData();
  }
}

/**
 * Opens a menu scene from int[] items. The top icon and back target share the action and its
 * argument, and the bottom icon gets bottomAction and bottomLabel.
 */
private static void showMenu(Vector items, int action, int actionArg, int bottomAction,
                             int bottomLabel) {
  Scene scene = new Scene();
  scene.screenType = 3;
  for (int index = 0; index < items.size(); ++index)
    scene.addItem((int[]) items.elementAt(index));
  scene.topIcon = action;
  scene.backTarget = action;
  scene.iconArg = actionArg;
  scene.backArg = actionArg;
  scene.topIconParam = 16513;
  scene.bottomIcon = bottomAction;
  // An action of -1 gives the top icon the bottom action, with no argument.
  if (scene.topIcon == -1) {
    scene.topIcon = bottomAction;
    scene.iconArg = -1;
  }
  scene.softArg = -1;
  scene.bottomIconParam = bottomLabel;
  // Browse state is set before the scene is pushed, so the controller is no longer in the selector
  // while the scene is up.
  Board.setState(30);
  HG.pushScene(scene);
}

private static void showMessage(String text) {
  showMessageSized(text, Storage.colorOf(34));
}

private static void showMessageSized(String text, int color) {
  // The width leaves room for the two sprite 150 buttons and their margins on either side.
  messageBox = new TextPanel(Storage.screenWidth - 40 -
                             2 * Storage.tileWidth(150) - 16,
                             Storage.spacing(1), 5);
  Hashtable params = new Hashtable(1);
  // Text can name a GOLD value, given as 10, the same amount grantReward adds to coins.
  params.put("GOLD", String.valueOf(10));
  String formatted = Storage.format(text, params);
  messageBox.setText(formatted,
                     new int[]{17, -1, -1, 1, 0, color, color});
  messageBox.setOffset(2, 0);
  messageBox.show();
}

// Selects the map tile under the cursor, if any.
private static boolean pickTile() {
  // Both are cleared first, so a miss leaves no selection and no stale hint.
  selectedIndex = -1;
  messageBox = null;
  for (int tile = 56; tile <= 71; ++tile) {
    // Tile bounds in screen coordinates (offset minus scroll). The cheap box test against the view
    // centre runs before the finer Storage.hitTile test.
    int top = 0 - Board.scrollY + Storage.tileOffset(tile, 6);
    int bottom = 0 - Board.scrollY + Storage.tileHeight(tile) +
                 Storage.tileOffset(tile, 6);
    int left = 0 - Board.scrollX + Storage.tileOffset(tile, 5);
    int right = 0 - Board.scrollX + Storage.tileWidth(tile) +
                Storage.tileOffset(tile, 5);
    if (Board.centerX < left || Board.centerX > right) continue;
    if (Board.centerY < top || Board.centerY > bottom) continue;
    if (!Storage.hitTile(tile, 0, 0 - (Board.scrollX + Board.centerX),
                         0 - (Board.scrollY + Board.centerY))) continue;
    // The first tile in sprite order wins where tiles overlap.
    selectedIndex = tile - 56;
    if (lastSelected != selectedIndex) {
      lastSelected = selectedIndex;
      popupTimer = 10;
    }
    hintText = Storage.getString(LevelTable.labelIds[selectedIndex]);
    return true;
  }
  lastSelected = -1;
  return false;
}

// -1: nothing selected, -2: already unlocked, -3: too few unlocked,
// -4: no unlocked neighbour, 0: can be unlocked.
public static int getLevelStatus(int index) {
  if (index == -1) return -1;
  if (Progress.unlocked[index]) return -2;
  // Counts unlocked tiles with more than one option, the same figure the HUD shows; e.g. two such
  // tiles and a requiredCount of 3 gives -3.
  int activePlaceables = 0;
  for (int i = 0; i < Progress.unlocked.length; ++i) {
    if (Progress.unlocked[i] && LevelTable.options[i].length > 1)
      ++activePlaceables;
  }
  if (activePlaceables < LevelTable.requiredCount[index]) return -3;
  // Any unlocked tile marked in the adjacency table makes this one unlockable.
  for (int i = 0; i < LevelTable.adjacent[index].length; ++i) {
    if (LevelTable.adjacent[i][index] && Progress.unlocked[i]) return 0;
  }
  // Tile 0 needs no unlocked neighbour.
  return index == 0 ? 0 : -4;
}

/**
 * Mode 0 adds one to the item count of a random tile whose count is not negative and makes it
 * blink for 50 frames; any other mode adds 10 coins.
 */
private static void grantReward(int mode) {
  Vector candidates = new Vector();
  if (mode == 0) {
    for (int i = 0; i < Progress.counts.length; ++i) {
      if (Progress.counts[i] >= 0) candidates.addElement(new Integer(i));
    }
    // With no candidate tile nothing is granted and the highlight stays as it was.
    if (candidates.isEmpty()) return;
    int chosen = ((Integer)
                  candidates.elementAt(Storage.randomBetween(0, candidates.size() - 1)))
                 .intValue();
    ++Progress.counts[chosen];
    highlightIndex = chosen;
    highlightTimer = 50;
  } else {
    Progress.coins += 10;
  }
}

public static void update() {
  // Counts down the blink; once it expires the highlight index goes back to 0.
  if (--highlightTimer <= 0) {
    highlightTimer = 0;
    highlightIndex = 0;
  }
  switch (Board.screenState) {
  // These states need no work per frame beyond clamping the scroll.
  case 31:
  case 32:
  case 33:
  case 35:
  case 36:
    break;
  case 34:
    // Bouncing coin: falls, rebounds with damping and settles on a face.
    if (bouncing) {
      // bounceY rises while velocity is positive; gravity turns it until the coin falls back past
      // the rest line.
      bounceY -= velocity;
      velocity -= gravity;
      bounceFrame += bounceStep;
      if (bounceFrame >= 10) bounceFrame -= 10;
      // Ground contact keeps 60% of the speed as a rebound: the first comes after 31 frames with
      // velocity -32, giving 19, and bounceStep goes 4 to 3. The third contact brings it to 1.
      if (bounceY >= 0) {
        velocity = Math.abs(velocity) * 6 / 10;
        --bounceStep;
      }
      // Settling: velocity is held at 0 and the frame steps by one until it shows the face for the
      // mode, 0 for the item or 5 for coins. Then the result message, reward and sound are given
      // once, because bouncing is cleared.
      if (bounceStep <= 1) {
        bounceStep = 1;
        velocity = 0;
        if (startMode == 0 && bounceFrame == 0) {
          showMessage(Storage.getString(65689));
          bouncing = false;
          grantReward(startMode);
          Storage.playSound(41);
          break;
        }
        if (startMode == 1 && bounceFrame == 5) {
          showMessage(Storage.getString(65688));
          bouncing = false;
          grantReward(startMode);
          Storage.playSound(40);
        }
      }
    } else {
      // After settling, every frame reports the level as ended.
      levelEnded = true;
    }
    break;
  default:
    // Halves the raise counter each frame while a tile is selected.
    if (selectedIndex >= 0) popupTimer /= 2;
    Board.updateView();
    // Picks only when the board is idle and the key lock is off; handleKey clears the lock, so one
    // pick follows each key.
    if (Board.busy == 0 && Board.delay == 0 && !Board.keyLocked) {
      Board.keyLocked = true;
      if (pickTile()) {
        // Hint colour: 36 for open single-option tiles, 34 for open multi-option tiles, 35 for
        // tiles not yet unlockable.
        switch (getLevelStatus(selectedIndex)) {
        case -2:
        case 0:
          if (LevelTable.options[selectedIndex].length <= 1) {
            showMessageSized(hintText, Storage.colorOf(36));
            break;
          }
          showMessageSized(hintText, Storage.colorOf(34));
          break;
        default:
          showMessageSized(hintText, Storage.colorOf(35));
        }
      }
    }
    break;
  }
  clampScroll();
}

public static void paint(Graphics graphics) {
  // Rounds the band width up so three bands cover the screen: 176 gives 59, and 3 * 59 = 177.
  int panelWidth = Storage.screenWidth / 3;
  if (Storage.screenWidth % 3 != 0) ++panelWidth;
  int originX = 0 - Board.scrollX;
  int originY = 0 - Board.scrollY;
  graphics.setColor(Storage.colorOf(31));
  graphics.fillRect(0, 0, panelWidth, Storage.screenHeight);
  graphics.setColor(Storage.colorOf(32));
  graphics.fillRect(panelWidth, 0, panelWidth, Storage.screenHeight);
  graphics.setColor(Storage.colorOf(33));
  graphics.fillRect(panelWidth << 1, 0, panelWidth, Storage.screenHeight);
  for (int tile = 56; tile <= 71; ++tile) {
    Storage.drawTile(graphics, originX, originY, tile);
    int index;
    // The selected tile's overlays are drawn later with the raised copy; tile 71 never gets
    // overlays.
    if ((index = tile - 56) == selectedIndex || tile == 71) continue;
    int x = originX + Storage.tileOffset(tile, 5) + (Storage.tileWidth(tile) >> 1);
    int y = originY + Storage.tileOffset(tile, 6) + (Storage.tileHeight(tile) >> 1);
    // Tile 69 (index 13) is shifted 10 pixels left, here and in the raised copy.
    if (tile == 69) x -= 10;
    // An unlocked tile with a choice shows that option; multi-option tiles also get both frames of
    // marker 164.
    if (Progress.unlocked[index] && Progress.choices[index] >= 0) {
      drawItem(graphics, x, y, LevelTable.options[index]
               [Progress.choices[index]], LevelTable.options[index].length <= 1);
      if (LevelTable.options[index].length > 1) {
        Storage.drawImage(graphics, x + 14, y - 2 - 14, 164, 0);
        Storage.drawImage(graphics, x + 14, y - 2 - 14, 164, 1);
      }
    } else if (Progress.counts[index] > 0 &&
               (index != highlightIndex || highlightTimer % 5 == 0 &&
                index == highlightIndex)) {
      drawItem(graphics, x, y + 2, 153, false);
    }
    // Frame 0 of marker 164 alone marks a tile that can be unlocked now.
    if (getLevelStatus(index) == 0) Storage.drawImage(graphics, x + 14, y - 2 - 14, 164, 0);
  }
  // The selected tile is drawn raised above the others.
  if (popupTimer < 10 && selectedIndex >= 0 && selectedIndex + 56 != 71) {
    // Stacks copies of the tile one pixel higher each time: popupTimer 2 draws 8 copies, lifted 1
    // to 8 pixels.
    for (int i = 1; i <= 10 - popupTimer; ++i) {
      Storage.drawTile(graphics, originX, originY - i, selectedIndex + 56);
    }
    int x = originX + Storage.tileOffset(selectedIndex + 56, 5) +
            (Storage.tileWidth(selectedIndex + 56) >> 1);
    int y = originY + Storage.tileOffset(selectedIndex + 56, 6) +
            (Storage.tileHeight(selectedIndex + 56) >> 1);
    if (selectedIndex == 13) x -= 10;
    int yTop = y - (10 - popupTimer);
    if (Progress.unlocked[selectedIndex] && Progress.choices[selectedIndex] >= 0) {
      drawItem(graphics, x, yTop,
               LevelTable.options[selectedIndex][Progress.choices[selectedIndex]],
               LevelTable.options[selectedIndex].length <= 1);
      if (LevelTable.options[selectedIndex].length > 1) {
        Storage.drawImage(graphics, x + 14, yTop - 2 - 14, 164, 0);
        Storage.drawImage(graphics, x + 14, yTop - 2 - 14, 164, 1);
      }
    } else if (Progress.counts[selectedIndex] > 0 &&
               (selectedIndex != highlightIndex ||
                highlightTimer % 5 == 0 &&
                selectedIndex == highlightIndex)) {
      drawItem(graphics, x, yTop + 2, 153, false);
    }
    if (getLevelStatus(selectedIndex) == 0) {
      Storage.drawImage(graphics, x + 14, yTop - 2 - 14, 164, 0);
    }
  }
  switch (Board.screenState) {
  case 31:
    // The option picker is one sprite 104 wide per option plus 16 pixels.
    int width = Storage.tileWidth(104) * LevelTable.options[selectedIndex].length;
    width += 16;
    int left = (Storage.screenWidth >> 1) - (width >> 1);
    // Passing null graphics only measures the header and body; the real pass then centres the body
    // and puts the header above it.
    int titleH = Painter.layoutHeader(null, (Storage.screenWidth >> 1) -
                                      (width >> 1), Storage.screenHeight >> 1, width);
    int bodyH = Painter.layoutBody(null, (Storage.screenWidth >> 1) -
                                   (width >> 1), Storage.screenHeight >> 1, width);
    int top = (Storage.screenHeight >> 1) - bodyH / 2;
    top -= titleH;
    Painter.layoutHeader(graphics, (Storage.screenWidth >> 1) - (width >> 1),
                         top, width);
    Painter.layoutBody(graphics, (Storage.screenWidth >> 1) - (width >> 1),
                      (Storage.screenHeight >> 1) - bodyH / 2, width);
    Painter.drawFooter(graphics, (Storage.screenWidth >> 1) - (width >> 1),
                       (Storage.screenHeight >> 1) + bodyH / 2, width);
    for (int index = 0; index < LevelTable.options[selectedIndex].length; ++index) {
      Painter.drawOption(graphics, left + 10 + index * Storage.tileHeight(104) -
                         Storage.tileOffset(104, 5), (Storage.screenHeight >> 1)
                         - bodyH / 2 - Storage.tileOffset(104, 6),
                         LevelTable.options[selectedIndex][index],
                         selectedOption == index);
    }
    drawHud(graphics);
    return;
  case 32:
    // Star adjuster panel: a twelfth-width margin on each side, starting a twelfth of the width
    // above the middle.
    int margin = Storage.screenWidth / 12;
    top = (Storage.screenHeight >> 1) - Storage.screenWidth / 12;
    width = Storage.screenWidth - 2 * (Storage.screenWidth / 12);
    int rowTop = top;
    int x = margin + 10;
    int barWidth = Storage.screenWidth - (x << 1);
    int reserved = (Math.max(Storage.spacing(1), Storage.tileHeight(113)) << 1)
                   + (Storage.tileHeight(113) << 1);
    int overflow;
    // If four rows of frame 115 would reach into the reserved bottom area of two message rows, the
    // panel moves up by the overlap.
    if ((overflow = top + (Storage.frameHeight(115,16492) << 2) -
         (Storage.screenHeight - reserved)) > 0) rowTop = top -= overflow;
    // The width is capped at 240 and centred: on a 320 screen the margin becomes 40, x becomes 50
    // and the bar 220.
    if (width > 240) {
      width = 240;
      x = (margin = Storage.screenWidth / 2 - 120) + 10;
      barWidth = 220;
    }
    int y1;
    int y2 = y1 = rowTop + Painter.layoutHeader(graphics, margin, top, width);
    int y3;
    int y4 = y3 = y1 + Painter.layoutBody(graphics, margin, y1, width);
    Painter.drawFooter(graphics, margin, y3 + Painter.layoutBody(graphics, margin,
                       y3, width), width);
    Painter.drawCounter(graphics, x, y2, 0xd0000 |Progress.points , false, 2);
    // Bar cap: saved stars plus the lesser of saved points and moves, at most 5; e.g. 2 + min(4,
    // 1) = 3.
    Painter.drawValueBar(graphics, x, y4, Progress.stars[selectedIndex],
                         Math.min(savedLevels[selectedIndex] +
                                  (savedPoints < savedMoves ? savedPoints :
                                   savedMoves), 5), true, barWidth);
    // Falls through to the cursor image and HUD at the end of the method.
    break;
  case 33:
  case 34:
    // The coin sprite's frame is 16461 plus bounceFrame.
    Storage.drawSprite(graphics, Storage.screenWidth >> 1,
                       hudY + bounceY, 72, 16461 + bounceFrame, 3);
    drawHud(graphics);
    return;
  case 35:
    // Each arrow of the action selector is drawn under the same condition handleKey checks for
    // that direction: down to unlock, up for stars, left for the menu, right for the option
    // picker.
    Painter.drawSelector(graphics, Board.centerX, Board.centerY);
    Storage.drawNumber(graphics, Board.centerX, Board.centerY,
                       Progress.moves, 3);
    if (getLevelStatus(selectedIndex) != -2) {
      Storage.drawImage(graphics, Board.centerX, Board.centerY, 167, 16545);
      Storage.drawImage(graphics, Board.centerX, Board.centerY + 5, 165, 16525);
    }
    if (selectedIndex >= 0 && Progress.points > 0 &&
        Progress.moves > 0 && !Progress.unlocked[selectedIndex] &&
        Progress.stars[selectedIndex] < 5) {
      Storage.drawImage(graphics, Board.centerX, Board.centerY, 167, 16546);
      Storage.drawImage(graphics, Board.centerX, Board.centerY - 5, 165, 16524);
    }
    if (Progress.moves > 0) {
      Storage.drawImage(graphics, Board.centerX, Board.centerY, 167, 16548);
      Storage.drawImage(graphics, Board.centerX - 5, Board.centerY, 165, 16526);
    }
    if (Progress.unlocked[selectedIndex] && Progress.moves > 0 &&
        LevelTable.options[selectedIndex].length > 1) {
      Storage.drawImage(graphics, Board.centerX, Board.centerY, 167, 16547);
      Storage.drawImage(graphics, Board.centerX + 5, Board.centerY, 165, 16527);
    }
    drawHud(graphics);
    drawMessageBox(graphics, 1);
    return;
  case 36:
    if (Board.popups.size() != 0) {
      Dialogue dialog = (Dialogue) Board.popups.elementAt(0);
      dialog.paint(graphics);
    }
    drawHud(graphics);
    return;
  }
  // Browse, the star adjuster and any unlisted state end with the cursor image and the HUD.
  Storage.drawImage(graphics, Board.centerX, Board.centerY, 168, 16549);
  drawHud(graphics);
}

/**
 * Items other than 153 are option codes: bits 16 to 23 pick the frame through Sprites.frameIds to
 * centre the drawing, and the low bit carries the complete flag. Item 153 is drawn as a plain
 * centred image.
 */
private static void drawItem(Graphics graphics, int x, int y, int item,
                             boolean complete) {
  if (item != 153) {
    Painter.drawOption(graphics, x - (Storage.tileWidth(Sprites.frameIds[item >> 16
                                    & 0xFF]) >> 1), y -
                       (Storage.tileHeight(Sprites.frameIds[item >> 16 & 0xFF]) >> 1),
                       item & 0xFF0000 | (complete ? 1 : 0), false);
    return;
  }
  Storage.drawImage(graphics, x - (Storage.tileWidth(item) >> 1), y -
                    (Storage.tileHeight(item) >> 1), item, 16522);
}

private static void drawMessageBox(Graphics graphics, int rows) {
  if (messageBox != null) {
    // Each row is at least one sprite 113 high, plus one extra sprite height: for sprite height
    // 10, panel height 14 and two rows, 10 + 28 = 38, drawn up from the bottom edge between the
    // buttons.
    int height = Storage.tileHeight(113) + Math.max(messageBox.height,
                 Storage.tileHeight(113)) * rows;
    int top = Storage.screenHeight - height;
    Storage.fillRect(graphics, Storage.tileWidth(150) + 8,
                     top, Storage.screenWidth - 2 * Storage.tileWidth(150) -
                     16, height);
    if (rows == 1) {
      messageBox.paint(graphics, Storage.screenWidth / 2, top + height / 2, 3);
    } else {
      messageBox.paint(graphics, Storage.screenWidth / 2, top + height / 2, 17);
    }
  }
}

private static void drawHud(Graphics graphics) {
  // Nothing is drawn without graphics or while a scene is open.
  if (graphics == null) return;
  if (HG.hasScene()) return;
  if (Board.screenState != 34 && Board.screenState != 33) {
    int width = Storage.screenWidth;
    Painter.drawPanel(graphics, 0, 2);
    Storage.drawSprite(graphics, 0, Storage.frameHeight(106,16478) / 2, 85, 0, 6);
    Storage.drawNumber(graphics, Storage.tileWidth(85) + 2,
                       Storage.frameHeight(106,16478) / 2, Progress.points, 6);
    int digits = 0;
    int remaining = Progress.coins;
    // The do-while counts at least one digit, so 0 coins gives 1; 1234 gives 4, which puts the
    // panel at width - 24 - 56 + 2.
    do ++digits; while ((remaining /= 10) > 0);
    Painter.drawPanel(graphics, width - 24 - digits * 14 + 2, digits);
    Storage.drawSprite(graphics, width, Storage.frameHeight(106,16478) / 2, 79, 0, 10);
    Storage.drawNumber(graphics, width - 2 - Storage.tileWidth(79),
                       Storage.frameHeight(106,16478) / 2, Progress.coins, 10);
    // The same count getLevelStatus compares with requiredCount, drawn centred with the marker.
    int count = 0;
    for (int i = 0; i < Progress.unlocked.length; ++i) {
      if (Progress.unlocked[i] && LevelTable.options[i].length > 1)
        ++count;
    }
    Painter.drawPanel(graphics, (width >> 1) - 26, 2);
    Storage.drawNumber(graphics, width >> 1,
                       Storage.frameHeight(106,16478) / 2, count, 10);
    Storage.drawSprite(graphics, width >> 1,
                       Storage.frameHeight(106,16478) / 2, 164, 0, 6);
    Storage.drawSprite(graphics, width >> 1,
                       Storage.frameHeight(106,16478) / 2, 164, 1, 6);

  }
  switch (Board.screenState) {
  case 30:
  case 32:
    // A selected tile that is still locked gets a second message row holding its required count.
    boolean locked = selectedIndex >= 0 && selectedIndex + 56 != 71
                        && !Progress.unlocked[selectedIndex];
    drawMessageBox(graphics, locked ? 2 : 1);
    if (locked) {
      int rowH = Storage.tileHeight(113) +
                 Math.max(messageBox.height, Storage.tileHeight(113));
      Storage.drawNumber(graphics, (Storage.screenWidth >> 1) - 2,
                         Storage.screenHeight - rowH,
                         LevelTable.requiredCount[selectedIndex], 10);
      Storage.drawSprite(graphics, Storage.screenWidth >> 1,
                         Storage.screenHeight - rowH, 164, 0, 6);
      Storage.drawSprite(graphics, Storage.screenWidth >> 1,
                         Storage.screenHeight - rowH, 164, 1, 6);
    }
    break;
  case 31:
    drawMessageBox(graphics, 1);
    break;
  case 33:
  case 34:
    drawMessageBox(graphics, 1);
    break;
  }
  // The bottom row shows the selected tile's stars and item count in the adjuster, or when either
  // is positive, but not in the selector or dialogs.
  if (selectedIndex >= 0 && selectedIndex + 56 != 71 && (Board.screenState == 32
      || Progress.counts[selectedIndex] > 0 || Progress.stars[selectedIndex] > 0)
      && Board.screenState != 35 && Board.screenState != 36) {
    int rowH = Storage.tileHeight(113) +
               (Math.max(messageBox.height, Storage.tileHeight(113)) << 1);
    Storage.drawSprite(graphics, Storage.tileWidth(148) + Storage.tileWidth(113),
                       Storage.screenHeight - rowH, 147, 1, 36);
    Storage.drawSprite(graphics, Storage.screenWidth - Storage.tileWidth(148) -
                       Storage.tileWidth(113), Storage.screenHeight - rowH, 147,
                       3, 40);
    Storage.drawSprite(graphics, Storage.tileWidth(148) + Storage.tileWidth(113),
                       Storage.screenHeight - rowH, 73, 0, 40);
    Storage.drawSprite(graphics, Storage.screenWidth - Storage.tileWidth(148) -
                       Storage.tileWidth(113), Storage.screenHeight - rowH, 73,
                       0, 36);
    Storage.drawNumber(graphics, Storage.tileWidth(148) + Storage.tileWidth(113)
                       - Storage.tileWidth(73) / 2, Storage.screenHeight - rowH
                       - Storage.tileHeight(73) / 2, Progress.stars[selectedIndex] > 0
                       ? Progress.stars[selectedIndex] : 0, 3);
    Storage.drawNumber(graphics, Storage.screenWidth - Storage.tileWidth(148) -
                       Storage.tileWidth(113) + Storage.tileWidth(73) / 2,
                       Storage.screenHeight - rowH - Storage.tileHeight(73) / 2,
                       Progress.counts[selectedIndex] > 0 ? Progress.counts[selectedIndex]
                       : 0, 3);
  }
  // The right soft key is hidden during the toss and the left one in the selector; the right label
  // is 16516 in browse and dialogs, 16514 otherwise.
  boolean showRightButtons = true;
  boolean showLeftButtons = true;
  if (Board.screenState == 33 || Board.screenState == 34) showRightButtons = false;
  if (Board.screenState == 35) showLeftButtons = false;
  int imageIndex = 16514;
  if (Board.screenState == 30 || Board.screenState == 36)
    imageIndex = 16516;
  if (showRightButtons) {
    Storage.drawImage(graphics, Storage.screenWidth, Storage.screenHeight, 148, 16511);
    Storage.drawImage(graphics, Storage.screenWidth, Storage.screenHeight, 150,
                      imageIndex);
  }
  if (showLeftButtons) {
    Storage.drawSprite(graphics, 0, Storage.screenHeight, 148, 0, 36);
    Storage.drawSprite(graphics, 0, Storage.screenHeight, 150, 16513, 36);
  }
}

/**
 * x is clamped to the minimum and then the maximum, so the maximum wins if they cross; y does the
 * reverse, so its minimum wins.
 */
private static void clampScroll() {
  int minY = minScrollY;
  int maxY = maxScrollY;
  int minX = minScrollX;
  int maxX = maxScrollX;
  if (Board.scrollX < minX) Board.scrollX = minX;
  if (Board.scrollX > maxX) Board.scrollX = maxX;
  if (Board.scrollY > maxY) Board.scrollY = maxY;
  if (Board.scrollY < minY) Board.scrollY = minY;
}

/**
 * Also stops panning by clearing the direction. It is true only in state 36 when the head dialog
 * reports finished, and false with an empty queue.
 */
public static boolean isDialogFinished() {
  Board.dirX = 0;
  Board.dirY = 0;
  switch (Board.screenState) {
  case 36:
    if (Board.popups.isEmpty()) return false;
    return ((Dialogue) Board.popups.elementAt(0)).isFinished();
  }
  return false;
}

/**
 * Clears the key lock so update picks again; returns true when the key was used here.
 */
public static boolean handleKey(int key) {
  Board.keyLocked = false;
  switch (key) {
  // Key 8 is handled in every state before the per-state switch, and every branch returns.
  case 8:
    switch (Board.screenState) {
    case 31:
      // Cancelling the picker puts back the choice saved on entry, without spending a move.
      Progress.choices[selectedIndex] = savedChoice;
      Board.setState(30);
      return true;
    case 32:
      // Cancelling the adjuster writes the snapshot back, undoing points, moves and stars.
      restoreLevelData(true);
      Board.setState(30);
      return true;
    case 33:
    case 34:
      return true;
    case 35:
      Board.setState(30);
      return true;
    default:
      HG.openScene(51);
      return true;
    }
  }
  switch (Board.screenState) {
  case 31:
    switch (key) {
    case 3:
      // Left and right wrap around the option list.
      if (--selectedOption < 0) selectedOption = LevelTable.options[selectedIndex].length - 1;
      return true;
    case 4:
      if (++selectedOption > LevelTable.options[selectedIndex].length - 1)
        selectedOption = 0;
      return true;
    case 6:
    case 7:
      Progress.choices[selectedIndex] = (byte) selectedOption;
      // A move is spent only when the confirmed choice differs from the one saved on entry.
      if (savedChoice != Progress.choices[selectedIndex]) --Progress.moves;
      Board.setState(30);
      return true;
    }
    break;
  case 32:
    switch (key) {
    case 3:
      // Removing a star refunds a point and a move only while stars stay at or above the saved
      // baseline: at baseline 2 with 2 stars, 1 drops below it, so stars go back to 2 with no
      // refund.
      if (--Progress.stars[selectedIndex] >= savedLevels[selectedIndex]) {
        ++Progress.points;
        ++Progress.moves;
      } else {
        Progress.stars[selectedIndex] = savedLevels[selectedIndex];
      }
      return true;
    case 4:
      // Adds one star by spending one point and one move, up to 5 stars. Both are always taken
      // (& rather than &&), so that otherwise both are given back.
      if (--Progress.points >= 0 & --Progress.moves >= 0 &&
          5 >= Progress.stars[selectedIndex] + 1) {
        ++Progress.stars[selectedIndex];
      } else {
        ++Progress.points;
        ++Progress.moves;
      }
      return true;
    case 6:
    case 7:
      // Confirming commits the new values as the snapshot.
      restoreLevelData(false);
      Board.setState(30);
      return true;
    }
    break;
  case 33:
    switch (key) {
    case 6:
    case 7:
      messageBox = null;
      // Starts the toss; the bounce values were set by restartRound.
      Storage.playSound(39);
      Board.setState(34);
      return true;
    }
    break;
  case 34:
    switch (key) {
    case 6:
    case 7:
      // Skips to the settling phase one frame before the face: the next update steps 9 to 10,
      // wrapping to 0, or 4 to 5.
      if (bouncing) {
        bounceY = 0;
        bounceStep = 1;
        velocity = 0;
        if (startMode == 0) bounceFrame = 9;
        else bounceFrame = 4;
      } else {
        // Once settled, progress is saved unless the overlay is showing. Stage 1 without its intro
        // goes on to it, anything else returns to the map, and the level is marked ended either
        // way.
        if (!Overlay.isShowing()) Progress.save();
        if (stage == 1 && !introShown) advanceStage();
        else Board.setState(30);
        levelEnded = true;
      }
      return true;
    }
    break;
  case 35:
    switch (key) {
    case 2:
      // Up opens the star adjuster after a snapshot, under the same conditions that draw its
      // arrow.
      if (selectedIndex >= 0 && Progress.points > 0 && Progress.moves > 0 &&
          !Progress.unlocked[selectedIndex] && Progress.stars[selectedIndex] < 5) {
        backupLevelData();
        showMessage(Storage.getString(65543));
        Board.setState(32);
      }
      return true;
    case 3:
      if (Progress.moves > 0) {
        Vector vector = new Vector(1);
        vector.addElement(new int[] {101, 0, 0, 65538, 17});
        showMenu(vector, 8, -1, 4101, 16514);
      }
      return true;
    case 4:
      if (Progress.unlocked[selectedIndex] && Progress.moves > 0 &&
          LevelTable.options[selectedIndex].length > 1) {
        Board.setState(31);
        // The current choice is kept for cancelling and for charging a move.
        savedChoice = Progress.choices[selectedIndex];
        selectedOption = Progress.choices[selectedIndex];
        showMessage(Storage.getString(65542));
      }
      return true;
    case 5:
      Vector vector = new Vector(1);
      int status;
      // Only status 0 is non-negative, so this is the unlockable case.
      if ((status = getLevelStatus(selectedIndex)) >= 0) {
        pendingLevel = selectedIndex;
        String template = Storage.getString(65539);
        Hashtable params = new Hashtable(1);
        params.put("level", hintText);
        String formatted = Storage.format(template, params);
        vector.addElement(new int[]{101, 0, 0,
                                        Storage.internText(formatted), 17});
        // Starting at -1 makes the count one less than the unlocked tiles: 3 unlocked gives 2.
        int unlockedCount = -1;
        for (int k = 0; k < Progress.unlocked.length; ++k) {
          if (Progress.unlocked[k]) ++unlockedCount;
        }
        if (!Overlay.canAfford(unlockedCount)) {
          HG.openScene(50);
          return true;
        }
        // The confirm menu carries action 2 with the tile index.
        showMenu(vector, 2, selectedIndex, 4101, 16514);
      } else if (status != -2) {
        // -4 explains that a neighbour is needed; -3 (or -1) states the required count; -2 shows
        // nothing.
        if (status == -4) {
          vector.addElement(new int[]{101, 0, 0,
                                          65541, 17});
          showMenu(vector, 4101, -1, -1, -1);
        } else {
          String template =
          Storage.getString(65540);
          Hashtable params = new Hashtable(1);
          params.put("count",
                     String.valueOf(LevelTable.
                                           requiredCount[selectedIndex]));
          String formatted = Storage.
          format(template, params);
          vector.addElement(new int[]{101,
                                      0, 0, Storage.internText(formatted), 17});
          showMenu(vector, 4101, -1, -1, -1);
        }
      }
      return true;
    }
    break;
  case 36:
    switch (key) {
    case 6:
    case 7:
      // Confirm drops the head dialog and scrolls the next one like startLevel does.
      if (Board.popups.size() > 0) {
        Board.popups.removeElementAt(0);
        if (Board.popups.size() != 0) {
          Dialogue dialog = (Dialogue) Board.popups.elementAt(0);
          dialog.scene.setScroll(dialog.scene.contentHeight -
                                 Storage.screenHeight / 4 > 32 ? Storage.screenHeight /
                                 4 : dialog.scene.contentHeight);
        }
        // When the queue empties: the intro flow, or pending level 5, restarts the toss; a
        // finished game starts loading; stage 0 dispatches; anything else returns to the map.
        if (startMode == -1 && stage == 1 && Board.popups.size() == 0) {
          restartRound(false);
          Board.setState(33);
        } else if (startMode == -1 && pendingLevel == 5 && Board.popups.size() == 0) {
          restartRound(false);
          Board.setState(33);
        } else if (Board.popups.size() == 0) {
          if (LevelTable.isComplete()) {
            HG.startLoading(0, 0, 12288);
          } else if (stage == 0) {
            HG.dispatch(2, 0);
          } else {
            Board.setState(30);
          }
        }
      }
      return true;
    }
    // Other keys go to the head dialog.
    if (!Board.popups.isEmpty()) {
      Dialogue dialog = (Dialogue) Board.popups.elementAt(0);
      return dialog.handleKey(key);
    }
    return false;
  default:
    switch (key) {
    // Arrow keys only set a pan direction and return false; isDialogFinished clears it.
    case 2:
      Board.dirY = -1;
      return false;
    case 3:
      Board.dirX = -1;
      return false;
    case 4:
      Board.dirX = 1;
      return false;
    case 5:
      Board.dirY = 1;
      return false;
    case 6:
    case 7:
      // Confirm opens the action selector on any picked tile except tile 71.
      if (pickTile() && selectedIndex >= 0 && selectedIndex + 56 != 71) {
        showMessage(Storage.getString(53));
        Board.setState(35);
        return true;
      }
      break;
    }
    break;
  }
  return false;
}
}
