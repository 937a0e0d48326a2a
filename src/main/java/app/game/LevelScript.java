/*
 * Scripts each level from static methods that switch on Game.level.index: cases 0 to 14 hold the
 * scripted levels, and an extra branch after most switches handles index -1. loadLevelData seeds
 * the economy, unit catalog, opening dialogues and Objectives goals. buildLevelTargets creates and
 * places the anchor units held in target and secondaryTarget and configures EnemyAI. setupLevel
 * sets the active player, turn limits and production schedule, and updateLevelRules applies the
 * weather, rating and day rules. advanceStage and failLevel queue closing dialogues whose
 * eventCode makes onDialogueClosed end the level, and triggerEvent records each one-off event it
 * fires in eventFired so that it shows at most once.
 */
package app.game;

/**
 * Per-level scripting: opening setup, dialogue, objectives, unit placement,
 * enemy AI settings and one-off events, chosen by the current level's index.
 * A level index of -1 stands for the open-ended mode.
 */
public final class LevelScript
{
    /** Anchor unit that the level's other units are placed around. */
    private static Unit target;

    /** Second anchor unit, used by some levels for a second group of units. */
    private static Unit secondaryTarget;

    /** Whether each of the 12 one-off events has already fired. */
    public static boolean[] eventFired = new boolean[12];

    /**
     * Queues the message focused on unit type 12 of team 0, and a follow-up
     * message once the campaign counter has reached its limit.
     */
    public static final void showCampaignMessage()
    {
        // The first dialogue is held open by keepOpen and coloured with Storage.colorOf(25) for
        // both trailing setText arguments. Most dialogues in this class pass 0 for both of those
        // arguments instead.
        Dialogue intro = new Dialogue();
        intro.setFocus(Level.findUnit(12, 0));
        intro.setText(Storage.getString(327696), 1, 1, Storage.colorOf(25), Storage.colorOf(25));
        intro.position = 2;
        // keepOpen is called on this dialogue only and nowhere else in the class, and it is set
        // before the dialogue is pushed.
        intro.keepOpen();
        Board.pushPopup(intro);
        // Both tests must hold. With limit 10, current 10 and 15 profiles, the follow-up is
        // queued. In the open-ended mode, loadLevelData sets limit to profiles.length, so once
        // current reaches limit it is no longer below profiles.length and the follow-up is
        // skipped.
        if(Campaign.current == Campaign.limit && Campaign.current < UnitCatalog.profiles.length)
        {
            // The follow-up has no focus unit and no keepOpen, and it reuses the same colour pair
            // as the first message.
            Dialogue followUp = new Dialogue();
            followUp.setText(Storage.getString(65690), 1, 1, Storage.colorOf(25), Storage.colorOf(25));
            followUp.position = 2;
            Board.pushPopup(followUp);
        }
    }

    /**
     * Triggers the level opening event.
     */
    public static final void triggerOpeningEvent()
    {
        // Because it goes through triggerEvent, this does nothing during a replay, while events
        // are disabled, or once eventFired[0] is already set, so its three dialogues can appear at
        // most once.
        triggerEvent(0);
    }

    /**
     * Sets the active player, turn settings, enabled unit types, schedule and
     * opening dialogue of the current level.
     */
    public static final void setupLevel()
    {
        // Each case from 0 to 14 sets the active player and turn limit, clears the catalog and
        // then enables what the level allows. Index -1 reaches the default branch here and is
        // handled by the if block after the switch. Any other index changes nothing.
        switch(Game.level.index)
        {
            case 0:
                Game.setActivePlayer(0);
                // Level 0 is the only case that sets turnLimit to -1, and it leaves turnBonus as
                // it was. Every other case sets both fields to positive values.
                Game.level.turnLimit = -1;
                // Levels 0, 2 and 3 pass the same -1 schedule. Level 4 sets no schedule here,
                // because advanceStage sets its schedule when the level moves on from stage 13.
                Economy.setSchedule(-1, 0, 0, 0, 0);
                // This clears every unit type. If loadLevelData has already run, the types it
                // enabled are cleared as well, so the order in which the two methods are called
                // decides which types stay available. Level 0 enables nothing here, and its stages
                // in advanceStage enable types one at a time.
                UnitCatalog.setAllEnabled(false);
                // Level 0 sets introState to 0 while it queues its dialogues and to 1 at the end
                // of the case. Cases 1 to 14 leave it at 0.
                Game.introState = 0;
                Dialogue arrow1 = new Dialogue();
                // This is focused on Unit.leader, which spawnInitialEntities also checks when
                // deciding whether to spawn a type 0 unit.
                arrow1.setFocus(Unit.leader);
                arrow1.setText(Storage.getString(65583), 1, 1, 0, 0);
                arrow1.position = 2;
                Board.pushPopup(arrow1);
                // The dialogues from here to dialogueYRD are text-only steps, pushed in this
                // order, with position switching between 1 and 2.
                Dialogue dialogueDay = new Dialogue();
                dialogueDay.setText(Storage.getString(65584), 1, 1, 0, 0);
                dialogueDay.position = 1;
                Board.pushPopup(dialogueDay);
                Dialogue dialogueCommandOneWait = new Dialogue();
                dialogueCommandOneWait.setText(Storage.getString(65585), 1, 1, 0, 0);
                dialogueCommandOneWait.position = 2;
                Board.pushPopup(dialogueCommandOneWait);
                Dialogue dialogueCommandTwoWait = new Dialogue();
                dialogueCommandTwoWait.setText(Storage.getString(65586), 1, 1, 0, 0);
                dialogueCommandTwoWait.position = 2;
                Board.pushPopup(dialogueCommandTwoWait);
                Dialogue dialogueSecretary = new Dialogue();
                dialogueSecretary.setText(Storage.getString(65587), 1, 1, 0, 0);
                dialogueSecretary.position = 1;
                Board.pushPopup(dialogueSecretary);
                Dialogue dialogueCS = new Dialogue();
                dialogueCS.setText(Storage.getString(65588), 1, 1, 0, 0);
                dialogueCS.position = 2;
                Board.pushPopup(dialogueCS);
                Dialogue dialogueCom = new Dialogue();
                dialogueCom.setText(Storage.getString(65589), 1, 1, 0, 0);
                dialogueCom.position = 1;
                Board.pushPopup(dialogueCom);
                Dialogue dialogueYC = new Dialogue();
                dialogueYC.setText(Storage.getString(65590), 1, 1, 0, 0);
                dialogueYC.position = 2;
                Board.pushPopup(dialogueYC);
                Dialogue dialogueYRD = new Dialogue();
                dialogueYRD.setText(Storage.getString(65594), 1, 1, 0, 0);
                dialogueYRD.position = 2;
                Board.pushPopup(dialogueYRD);
                Dialogue dialogueOWN = new Dialogue();
                // eventCode 1 makes onDialogueClosed call target.setStatus(0), so target must
                // already have been set by buildLevelTargets for level 0 when this dialogue is
                // handled.
                dialogueOWN.eventCode = 1;
                // The two int arrays passed to setStyledText are identical except for their last
                // two entries, where the second array uses Storage.colorOf(30) in place of 0.
                dialogueOWN.setStyledText(Storage.getString(65574), new int[]
                {
                    1, -1, -1, 1, 0, 0, 0
                }, new int[]
                {
                    1, -1, -1, 1, 0, Storage.colorOf(30), Storage.colorOf(30)
                }, Storage.createStyle());
                dialogueOWN.position = 0;
                Board.pushPopup(dialogueOWN);

                // Refresh runs here, between dialogues. The level 0 goal, stage 1 and textId were
                // set by loadLevelData, which does not call refresh for level 0 itself.
                Objectives.refresh();

                Dialogue dialogueSuper = new Dialogue();
                dialogueSuper.setText(Storage.getString(65564), 1, 1, 0, 0);
                // This focuses on the anchor unit that buildLevelTargets case 0 creates and places
                // at the centre of the map. Because target is static, it still holds the unit from
                // any earlier assignment if that method has not run for this level.
                dialogueSuper.setFocus(LevelScript.target);
                dialogueSuper.position = 0;
                Board.pushPopup(dialogueSuper);
                // Level 0 ends its setup with introState 1, which matches the value loadLevelData
                // gives the other scripted levels.
                Game.introState = 1;
                break;
            case 1:
                Game.setActivePlayer(0);
                // Level 1 gives 15 turns plus a bonus of 5 and enables only unit type 0 after
                // clearing the catalog.
                Game.level.turnLimit = 15;
                Game.level.turnBonus = 5;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue arrowMCV = new Dialogue();
                // This dialogue has a focus and a delay but no text, and it is pushed before the
                // text dialogue. Level 1 uses a delay of 1500 here, while levels 2 to 7 and 10 use
                // 2000.
                arrowMCV.setFocus(Level.findUnit(3, 2));
                arrowMCV.delay = 1500;
                Board.pushPopup(arrowMCV);
                Dialogue dialogueOpeningAW1 = new Dialogue();
                dialogueOpeningAW1.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAW1.position = 2;
                // eventCode 50 makes onDialogueClosed set Board.delay to 3 and return early,
                // skipping the reset of Board.delay to 0 that most other codes reach.
                dialogueOpeningAW1.eventCode = 50;
                Board.pushPopup(dialogueOpeningAW1);
                Game.introState = 0;
                // Level 1 passes a schedule of (2, 2, 3, 1, 1) and then sets a primary and a
                // secondary mix. Each mix array in this class has 11 entries.
                Economy.setSchedule(2, 2, 3, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    5, 65546, 655370, 131074, 262154, 458762, 393226, 196618, 720896, 524298, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    4, 65538, 655362, 131082, 262146, 458754, 393218, 196610, 720906, 524290, 589826
                });
                break;
            case 2:
                Game.setActivePlayer(0);
                // Level 2 repeats the level 1 opening but with 20 turns and a bonus of 10. It uses
                // the -1 schedule and sets no mixes.
                Game.level.turnLimit = 20;
                Game.level.turnBonus = 10;
                Economy.setSchedule(-1, 0, 0, 0, 0);
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue arrowMCV2 = new Dialogue();
                arrowMCV2.setFocus(Level.findUnit(3, 2));
                arrowMCV2.delay = 2000;
                Board.pushPopup(arrowMCV2);
                Dialogue dialogueOpeningAW2 = new Dialogue();
                dialogueOpeningAW2.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAW2.position = 2;
                dialogueOpeningAW2.eventCode = 50;
                Board.pushPopup(dialogueOpeningAW2);
                Game.introState = 0;
                break;
            case 3:
                // Levels 3, 5 and 13 make player 1 the active player. Every other scripted level
                // and the -1 branch use player 0.
                Game.setActivePlayer(1);
                Game.level.turnLimit = 20;
                Game.level.turnBonus = 5;
                Economy.setSchedule(-1, 0, 0, 0, 0);
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue arrowMCV3 = new Dialogue();
                arrowMCV3.setFocus(Level.findUnit(3, 2));
                arrowMCV3.delay = 2000;
                Board.pushPopup(arrowMCV3);
                Dialogue dialogueOpeningAW3 = new Dialogue();
                dialogueOpeningAW3.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAW3.position = 2;
                dialogueOpeningAW3.eventCode = 50;
                Board.pushPopup(dialogueOpeningAW3);
                Game.introState = 0;
                break;
            // Level 4 calls neither setSchedule nor the mix setters here. Those are set later in
            // advanceStage, stage 13.
            case 4:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 30;
                Game.level.turnBonus = 10;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue arrowMCV4 = new Dialogue();
                arrowMCV4.setFocus(Level.findUnit(3, 2));
                arrowMCV4.delay = 2000;
                Board.pushPopup(arrowMCV4);
                Dialogue dialogueOpeningAW4 = new Dialogue();
                dialogueOpeningAW4.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAW4.position = 2;
                dialogueOpeningAW4.eventCode = 50;
                Board.pushPopup(dialogueOpeningAW4);
                Game.introState = 0;
                break;
            case 5:
                // Level 5 pairs 30 turns with a bonus of 20, the largest bonus set in this method.
                Game.setActivePlayer(1);
                Game.level.turnLimit = 30;
                Game.level.turnBonus = 20;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue arrowMCV5 = new Dialogue();
                arrowMCV5.setFocus(Level.findUnit(3, 2));
                arrowMCV5.delay = 2000;
                Board.pushPopup(arrowMCV5);
                Dialogue dialogueOpeningAW5 = new Dialogue();
                dialogueOpeningAW5.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAW5.position = 2;
                dialogueOpeningAW5.eventCode = 50;
                Board.pushPopup(dialogueOpeningAW5);
                Economy.setSchedule(3, 4, 6, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    5, 65541, 655370, 131082, 262154, 458762, 393226, 196618, 720906, 524298, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    8, 65546, 655362, 131080, 262148, 458756, 393220, 196612, 720898, 524292, 589827
                });
                Game.introState = 0;
                break;
            case 6:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 30;
                Game.level.turnBonus = 10;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                // Despite its name, this dialogue carries only a focus and a delay. The level's
                // text is in dialogueMain, which is pushed next.
                Dialogue dialogueOpeningAW6 = new Dialogue();
                dialogueOpeningAW6.setFocus(Level.findUnit(3, 2));
                dialogueOpeningAW6.delay = 2000;
                Board.pushPopup(dialogueOpeningAW6);
                Dialogue dialogueMain = new Dialogue();
                dialogueMain.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueMain.position = 2;
                dialogueMain.eventCode = 50;
                Board.pushPopup(dialogueMain);
                Economy.setSchedule(4, 4, 6, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    8, 65544, 655365, 131082, 262154, 458762, 393226, 196618, 720906, 524293, 589829
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65556, 655370, 131080, 262152, 458760, 393224, 196616, 720901, 524298, 589829
                });
                Game.introState = 0;
                break;
            case 7:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 15;
                Game.level.turnBonus = 10;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue dialogueOpeningAW7 = new Dialogue();
                dialogueOpeningAW7.setFocus(Level.findUnit(3, 2));
                dialogueOpeningAW7.delay = 2000;
                Board.pushPopup(dialogueOpeningAW7);
                Dialogue dialogueMain7 = new Dialogue();
                dialogueMain7.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueMain7.position = 2;
                dialogueMain7.eventCode = 50;
                Board.pushPopup(dialogueMain7);
                Game.introState = 0;
                Economy.setSchedule(3, 3, 5, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    8, 65544, 655365, 131082, 262154, 458762, 393226, 196618, 720906, 524293, 589829
                });
                Economy.setSecondaryMix(new int[]
                {
                    8, 65544, 655365, 131080, 262152, 458760, 393224, 196616, 720900, 524293, 589828
                });
                break;
            // Levels 8 and 9 push no focus-only dialogue first; their opening is just the text
            // dialogue with eventCode 50.
            case 8:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 15;
                Game.level.turnBonus = 2;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue dialogueMain8 = new Dialogue();
                dialogueMain8.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueMain8.position = 2;
                dialogueMain8.eventCode = 50;
                Board.pushPopup(dialogueMain8);
                Economy.setSchedule(3, 3, 5, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    10, 65546, 655368, 131082, 262154, 458762, 393226, 196618, 720906, 524298, 589829
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65546, 655366, 131082, 262154, 458762, 393226, 196618, 720904, 524296, 589826
                });
                Game.introState = 0;
                break;
            case 9:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 15;
                Game.level.turnBonus = 2;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue dialogueMain9 = new Dialogue();
                dialogueMain9.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueMain9.position = 2;
                dialogueMain9.eventCode = 50;
                Board.pushPopup(dialogueMain9);
                Game.introState = 0;
                // Level 9 passes a first schedule argument of 5 and sets the same primary mix that
                // levels 10 to 13 use.
                Economy.setSchedule(5, 4, 6, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    20, 65576, 655370, 131092, 262164, 458792, 393246, 196628, 720936, 524308, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65544, 655365, 131092, 262164, 458762, 393226, 196628, 720901, 524296, 589826
                });
                break;
            case 10:
                Game.setActivePlayer(0);
                // Level 10 has the shortest turn limit of any scripted level, 9 turns, with a
                // bonus of 1.
                Game.level.turnLimit = 9;
                Game.level.turnBonus = 1;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue arrowMCV10 = new Dialogue();
                arrowMCV10.setFocus(Level.findUnit(3, 2));
                arrowMCV10.delay = 2000;
                Board.pushPopup(arrowMCV10);
                Dialogue dialogueMain10 = new Dialogue();
                dialogueMain10.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueMain10.position = 2;
                dialogueMain10.eventCode = 50;
                Board.pushPopup(dialogueMain10);
                Economy.setSchedule(5, 3, 5, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    20, 65576, 655370, 131092, 262164, 458792, 393246, 196628, 720936, 524308, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65541, 655365, 131092, 262164, 458762, 393226, 196628, 720901, 524293, 589826
                });
                Game.introState = 0;
                break;
            case 11:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 12;
                Game.level.turnBonus = 3;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                // Levels 11 and 12 put the focus and the text on a single dialogue, where earlier
                // levels use two.
                Dialogue dialogueOpeningAWN = new Dialogue();
                dialogueOpeningAWN.setFocus(Level.findUnit(3, 2));
                dialogueOpeningAWN.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAWN.position = 2;
                dialogueOpeningAWN.eventCode = 50;
                Board.pushPopup(dialogueOpeningAWN);
                Economy.setSchedule(5, 3, 5, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    20, 65576, 655370, 131092, 262164, 458792, 393246, 196628, 720936, 524308, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65541, 655365, 131092, 262164, 458762, 393226, 196628, 720901, 524293, 589826
                });
                Game.introState = 0;
                break;
            case 12:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 15;
                Game.level.turnBonus = 5;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue dialogueOpeningAT = new Dialogue();
                dialogueOpeningAT.setFocus(Level.findUnit(3, 2));
                dialogueOpeningAT.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueOpeningAT.position = 2;
                dialogueOpeningAT.eventCode = 50;
                Board.pushPopup(dialogueOpeningAT);
                Economy.setSchedule(5, 3, 5, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    20, 65576, 655370, 131092, 262164, 458792, 393246, 196628, 720936, 524308, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65546, 655365, 131092, 262164, 458762, 393226, 196628, 720901, 524298, 589829
                });
                Game.introState = 0;
                break;
            case 13:
                Game.setActivePlayer(1);
                Game.level.turnLimit = 20;
                Game.level.turnBonus = 5;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                // Levels 13 and 14 push only the text dialogue, with no focus unit.
                Dialogue dialogueAW9 = new Dialogue();
                dialogueAW9.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueAW9.position = 2;
                dialogueAW9.eventCode = 50;
                Board.pushPopup(dialogueAW9);
                Economy.setSchedule(5, 3, 5, 1, 1);
                Economy.setPrimaryMix(new int[]
                {
                    20, 65576, 655370, 131092, 262164, 458792, 393246, 196628, 720936, 524308, 589834
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65541, 655365, 131092, 262164, 458762, 393226, 196628, 720901, 524293, 589826
                });
                Game.introState = 0;
                break;
            case 14:
                Game.setActivePlayer(0);
                Game.level.turnLimit = 20;
                Game.level.turnBonus = 5;
                UnitCatalog.setAllEnabled(false);
                UnitCatalog.setEnabled(0, true);
                Dialogue dialogueAW10 = new Dialogue();
                dialogueAW10.setText(Storage.getString(327697), 1, 1, 0, 0);
                dialogueAW10.position = 2;
                dialogueAW10.eventCode = 50;
                Board.pushPopup(dialogueAW10);
                Economy.setSchedule(5, 3, 5, 1, 1);
                // Level 14 has its own primary mix. Its secondary mix matches level 13's, except
                // for the second entry.
                Economy.setPrimaryMix(new int[]
                {
                    20, 65566, 655380, 131092, 262164, 458782, 393241, 196628, 720936, 524308, 589824
                });
                Economy.setSecondaryMix(new int[]
                {
                    10, 65546, 655365, 131092, 262164, 458762, 393226, 196628, 720901, 524293, 589826
                });
                Game.introState = 0;
                break;
            default:
                break;
        }
        // Index -1 gets its setup here, after the switch has passed it to default. This is the
        // only place in setupLevel that calls setBaseMix, and it sets three mixes. The -1 branch
        // neither touches the unit catalog nor sets introState.
        if(Game.level.index == -1)
        {
            Game.setActivePlayer(0);
            Game.level.turnLimit = 15;
            Game.level.turnBonus = 5;

            Dialogue dialogueAW9Generic = new Dialogue();
            dialogueAW9Generic.setText(Storage.getString(327697), 1, 1, 0, 0);
            dialogueAW9Generic.position = 2;
            dialogueAW9Generic.eventCode = 50;
            Board.pushPopup(dialogueAW9Generic);

            // The base mix array here is the same one that getExtraTileIds passes to setBaseMix.
            Economy.setSchedule(2, 3, 5, 1, 1);
            Economy.setBaseMix(new int[]
            {
                1, 65539, 655368, 131073, 262146, 458760, 393220, 196610, 720906, 524292, 589834
            });
            Economy.setPrimaryMix(new int[]
            {
                20, 65556, 655370, 131092, 262164, 458762, 393226, 196628, 720901, 524298, 589834
            });
            Economy.setSecondaryMix(new int[]
            {
                10, 65546, 655365, 131082, 262154, 458757, 393226, 196618, 720906, 524293, 589829
            });
        }
    }

    /**
     * Moves the level to its next objective stage, or queues the closing
     * dialogue; in the open-ended mode the level ends as won.
     */
    public static final void advanceStage()
    {
        // Each branch that changes a stage returns right after, so one call moves forward by at
        // most one stage. For scripted indices, the -1 check at the end does not match, so they
        // only reach it after a break.
        switch(Game.level.index)
        {
            case 0:
                // Level 0 runs a chain of stages from 1 to 8. Each step clears the goals, queues a
                // dialogue focused on the unit type the previous stage enabled, adds one new
                // Trigger goal, sets stage and textId, refreshes, and swaps which unit types are
                // enabled.
                if(Objectives.stage == 1)
                {
                    // Clearing the goals first means Objectives holds only the single goal added
                    // below while this stage is active.
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueHoldsSafelyA = new Dialogue();
                    dialogueHoldsSafelyA.setText(Storage.getString(65595), 1, 1, 0, 0);
                    dialogueHoldsSafelyA.position = 2;
                    dialogueHoldsSafelyA.setFocus(Unit.leader);
                    Board.pushPopup(dialogueHoldsSafelyA);
                    Trigger mapAnim = new Trigger(16384, 20, 3, null);
                    Objectives.stage = 2;
                    Objectives.goals.addElement(mapAnim);
                    // textId and the new goal are set before Objectives.refresh, so the refresh
                    // reflects the new stage.
                    Objectives.textId = 65576;
                    Objectives.refresh();
                    Dialogue dialogueOWN = new Dialogue();
                    dialogueOWN.setStyledText(Storage.getString(65565), new int[]
                    {
                        1, -1, -1, 1, 0, 0, 0
                    }, new int[]
                    {
                        1, -1, -1, 1, 0, Storage.colorOf(30), Storage.colorOf(30)
                    }, Storage.createStyle());
                    dialogueOWN.position = 0;
                    Board.pushPopup(dialogueOWN);
                    Dialogue dialogueOWNTwo = new Dialogue();
                    dialogueOWNTwo.setText(Storage.getString(65566), 1, 1, 0, 0);
                    dialogueOWNTwo.position = 0;
                    Board.pushPopup(dialogueOWNTwo);
                    // Stage 1 to 2 enables type 3 and disables nothing, because setupLevel had
                    // cleared the whole catalog for level 0.
                    UnitCatalog.setEnabled(3, true);
                    return;
                }
                if(Objectives.stage == 2)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueOWNThree = new Dialogue();
                    dialogueOWNThree.setFocus(Level.findUnit(3, 0));
                    dialogueOWNThree.setText(Storage.getString(65596), 1, 1, 0, 0);
                    dialogueOWNThree.position = 2;
                    Board.pushPopup(dialogueOWNThree);
                    Trigger mapAnim = new Trigger(16384, 25, 10, null);
                    Objectives.stage = 3;
                    Objectives.goals.addElement(mapAnim);
                    Objectives.textId = 65577;
                    Objectives.refresh();
                    Dialogue dialogueSecretary = new Dialogue();
                    dialogueSecretary.setText(Storage.getString(65573), 1, 1, 0, 0);
                    dialogueSecretary.position = 0;
                    Board.pushPopup(dialogueSecretary);
                    // Each following stage enables one type and disables the one before. Starting
                    // from {3}, this step gives {10}, then {2}, {8}, {3} and {5} in the later
                    // steps.
                    UnitCatalog.setEnabled(10, true);
                    UnitCatalog.setEnabled(3, false);
                    return;
                }
                if(Objectives.stage == 3)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueSecretaryTwo = new Dialogue();
                    dialogueSecretaryTwo.setFocus(Level.findUnit(10, 0));
                    dialogueSecretaryTwo.setText(Storage.getString(65567), 1, 1, 0, 0);
                    dialogueSecretaryTwo.position = 0;
                    Board.pushPopup(dialogueSecretaryTwo);
                    Trigger mapAnim = new Trigger(16384, 35, 2, null);
                    Objectives.stage = 4;
                    Objectives.goals.addElement(mapAnim);
                    Objectives.textId = 65578;
                    Objectives.refresh();
                    UnitCatalog.setEnabled(2, true);
                    UnitCatalog.setEnabled(10, false);
                    return;
                }
                // Stage 4 to 5 is the one step where refresh runs after the two extra dialogues
                // are pushed, rather than right after textId is set.
                if(Objectives.stage == 4)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueSuperThree = new Dialogue();
                    dialogueSuperThree.setFocus(Level.findUnit(2, 0));
                    dialogueSuperThree.setText(Storage.getString(65597), 1, 1, 0, 0);
                    dialogueSuperThree.position = 2;
                    Board.pushPopup(dialogueSuperThree);
                    Trigger mapAnim = new Trigger(16384, 14, 8, null);
                    Objectives.stage = 5;
                    Objectives.goals.addElement(mapAnim);
                    Objectives.textId = 65579;
                    Dialogue dialogueCS = new Dialogue();
                    dialogueCS.setText(Storage.getString(65568), 1, 1, 0, 0);
                    dialogueCS.position = 0;
                    Board.pushPopup(dialogueCS);
                    Dialogue dialogueCOM = new Dialogue();
                    dialogueCOM.setText(Storage.getString(65569), 1, 1, 0, 0);
                    dialogueCOM.position = 0;
                    Board.pushPopup(dialogueCOM);
                    Objectives.refresh();
                    UnitCatalog.setEnabled(8, true);
                    UnitCatalog.setEnabled(2, false);
                    return;
                }
                if(Objectives.stage == 5)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueBlue = new Dialogue();
                    dialogueBlue.setFocus(Level.findUnit(8, 0));
                    dialogueBlue.setText(Storage.getString(65598), 1, 1, 0, 0);
                    dialogueBlue.position = 2;
                    Board.pushPopup(dialogueBlue);
                    // The stage 5 to 6 goal is built with 4096 as its first argument, unlike the
                    // neighbouring stages, which use 16384.
                    Trigger mapAnim = new Trigger(4096, 250, 4, null);
                    Objectives.stage = 6;
                    Objectives.goals.addElement(mapAnim);
                    Objectives.textId = 65580;
                    Objectives.refresh();
                    Dialogue dialogueYellowComet = new Dialogue();
                    dialogueYellowComet.setText(Storage.getString(65570), 1, 1, 0, 0);
                    dialogueYellowComet.position = 0;
                    Board.pushPopup(dialogueYellowComet);
                    UnitCatalog.setEnabled(3, true);
                    UnitCatalog.setEnabled(8, false);
                    return;
                }
                if(Objectives.stage == 6)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueSecretaryFour = new Dialogue();
                    dialogueSecretaryFour.setFocus(Level.findUnit(3, 0));
                    dialogueSecretaryFour.setText(Storage.getString(65599), 1, 1, 0, 0);
                    dialogueSecretaryFour.position = 2;
                    Board.pushPopup(dialogueSecretaryFour);
                    Trigger mapAnim = new Trigger(16384, 10, 5, null);
                    Objectives.stage = 7;
                    Objectives.goals.addElement(mapAnim);
                    Objectives.textId = 65581;
                    Objectives.refresh();
                    Dialogue yellowCommanders = new Dialogue();
                    yellowCommanders.setText(Storage.getString(65571), 1, 1, 0, 0);
                    yellowCommanders.position = 0;
                    Board.pushPopup(yellowCommanders);
                    UnitCatalog.setEnabled(3, false);
                    UnitCatalog.setEnabled(5, true);
                    return;
                }
                if(Objectives.stage == 7)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueCoRed = new Dialogue();
                    dialogueCoRed.setFocus(Level.findUnit(5, 0));
                    dialogueCoRed.setText(Storage.getString(65600), 1, 1, 0, 0);
                    dialogueCoRed.position = 2;
                    Board.pushPopup(dialogueCoRed);
                    // The stage 7 to 8 goal is the first level 0 goal built with 0 as its first
                    // argument, matching the form of the goal loadLevelData creates for stage 1.
                    Trigger mapAnim = new Trigger(0, 243, 262146, null);
                    Objectives.stage = 8;
                    Objectives.goals.addElement(mapAnim);
                    Objectives.textId = 65582;
                    Objectives.refresh();
                    Dialogue dialogueSpacey = new Dialogue();
                    dialogueSpacey.setText(Storage.getString(327682), 1, 1, 0, 0);
                    dialogueSpacey.position = 0;
                    Board.pushPopup(dialogueSpacey);
                    Dialogue redStarCommanders = new Dialogue();
                    redStarCommanders.setText(Storage.getString(65572), 1, 1, 0, 0);
                    redStarCommanders.position = 0;
                    Board.pushPopup(redStarCommanders);
                    // At stage 7, only type 5 is enabled. Enabling types 2, 10, 8 and 3 here
                    // leaves {2, 3, 5, 8, 10} for the final stage.
                    UnitCatalog.setEnabled(2, true);
                    UnitCatalog.setEnabled(10, true);
                    UnitCatalog.setEnabled(8, true);
                    UnitCatalog.setEnabled(3, true);
                    return;
                }
                // Stage 8 neither clears the goals nor changes the stage, so each further call
                // while the stage is 8 queues these three dialogues again.
                if(Objectives.stage == 8)
                {
                    Dialogue dialogueAdderHere = new Dialogue();
                    dialogueAdderHere.setText(Storage.getString(65601), 1, 1, 0, 0);
                    dialogueAdderHere.position = 2;
                    Board.pushPopup(dialogueAdderHere);
                    Dialogue dialogueAdderActually = new Dialogue();
                    dialogueAdderActually.setText(Storage.getString(65602), 1, 1, 0, 0);
                    dialogueAdderActually.position = 1;
                    Board.pushPopup(dialogueAdderActually);
                    Dialogue dialogueSolList = new Dialogue();
                    dialogueSolList.setText(Storage.getString(65603), 1, 1, 0, 0);
                    dialogueSolList.position = 2;
                    // Integer.MAX_VALUE makes onDialogueClosed end the level as won when this
                    // dialogue is handled.
                    dialogueSolList.eventCode = Integer.MAX_VALUE;
                    Board.pushPopup(dialogueSolList);
                    return;
                }
                break;
            case 1:
                // Level 1 reacts only at stage 11, which loadLevelData sets for this level. At any
                // other stage, the call does nothing.
                if(Objectives.stage == 11)
                {
                    Dialogue dialogueCART = new Dialogue();
                    dialogueCART.setFocus(Level.findUnit(12, 0));
                    dialogueCART.setText(Storage.getString(65608), 1, 1, 0, 0);
                    dialogueCART.position = 2;
                    dialogueCART.eventCode = Integer.MAX_VALUE;
                    Board.pushPopup(dialogueCART);
                }
                break;
            case 2:
                // Level 2 starts at stage 9, set by loadLevelData. Moving to stage 10 adds three
                // goals and enables types 4 and 6, but this branch sets textId without calling
                // Objectives.refresh.
                if(Objectives.stage == 9)
                {
                    Objectives.goals.removeAllElements();
                    Dialogue dialogueWhoa = new Dialogue();
                    dialogueWhoa.setFocus(Level.findUnit(1, 0));
                    dialogueWhoa.setText(Storage.getString(65614), 1, 1, 0, 0);
                    dialogueWhoa.position = 2;
                    Board.pushPopup(dialogueWhoa);
                    Dialogue dialogueNDRiver = new Dialogue();
                    dialogueNDRiver.setText(Storage.getString(65610), 1, 1, 0, 0);
                    dialogueNDRiver.position = 0;
                    Board.pushPopup(dialogueNDRiver);
                    UnitCatalog.setEnabled(4, true);
                    UnitCatalog.setEnabled(6, true);

                    Trigger mapAnim = new Trigger(16384, 38, 4, null);
                    Objectives.goals.addElement(mapAnim);
                    mapAnim = new Trigger(16384, 1, 6, null);
                    Objectives.goals.addElement(mapAnim);
                    mapAnim = new Trigger(0, 236, 458756, null);
                    Objectives.goals.addElement(mapAnim);

                    Objectives.stage = 10;
                    Objectives.textId = 65612;
                    return;
                }
                // At stage 10, the level ends as won through the Integer.MAX_VALUE dialogue.
                // Because the stage is left unchanged, repeated calls queue it again.
                if(Objectives.stage == 10)
                {
                    Dialogue dialogueStarIsland = new Dialogue();
                    dialogueStarIsland.setText(Storage.getString(65615), 1, 1, 0, 0);
                    dialogueStarIsland.position = 2;
                    dialogueStarIsland.eventCode = Integer.MAX_VALUE;
                    Board.pushPopup(dialogueStarIsland);
                    return;
                }
                break;
            case 3:
                // Level 3 has no stage check, so every call queues its winning dialogue.
                Dialogue dialogueBombAIM = new Dialogue();
                dialogueBombAIM.setText(Storage.getString(65619), 1, 1, 0, 0);
                dialogueBombAIM.position = 2;
                dialogueBombAIM.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombAIM);
                break;
            case 4:
                // Level 4 moves from stage 13 to 14. It adds five goals, enables types 4, 6, 7 and
                // 11, which loadLevelData disabled for this level, and sets the schedule and mixes
                // that setupLevel leaves unset for it.
                if(Objectives.stage == 13)
                {
                    Dialogue dialogueBombARMY = new Dialogue();
                    dialogueBombARMY.setFocus(Level.findUnit(14, 0));
                    dialogueBombARMY.setText(Storage.getString(65625), 1, 1, 0, 0);
                    dialogueBombARMY.position = 2;
                    Board.pushPopup(dialogueBombARMY);
                    Dialogue dialogueBoardTwoSlots = new Dialogue();
                    dialogueBoardTwoSlots.setText(Storage.getString(65626), 1, 1, 0, 0);
                    dialogueBoardTwoSlots.position = 2;
                    Board.pushPopup(dialogueBoardTwoSlots);
                    Dialogue dialogueInstructAMRE = new Dialogue();
                    dialogueInstructAMRE.setText(Storage.getString(65621), 1, 1, 0, 0);
                    dialogueInstructAMRE.position = 0;
                    Board.pushPopup(dialogueInstructAMRE);
                    // The goals are cleared only after the three dialogues are pushed, but before
                    // the new goals are added. No refresh follows in this branch.
                    Objectives.goals.removeAllElements();

                    Trigger mapAnim = new Trigger(16384, 17, 7, null);
                    Objectives.goals.addElement(mapAnim);
                    mapAnim = new Trigger(16384, 38, 4, null);
                    Objectives.goals.addElement(mapAnim);
                    mapAnim = new Trigger(16384, 1, 6, null);
                    Objectives.goals.addElement(mapAnim);
                    mapAnim = new Trigger(0, 245, 851969, null);
                    Objectives.goals.addElement(mapAnim);
                    mapAnim = new Trigger(0, 244, 786434, null);
                    Objectives.goals.addElement(mapAnim);

                    Objectives.stage = 14;
                    UnitCatalog.setEnabled(4, true);
                    UnitCatalog.setEnabled(6, true);
                    UnitCatalog.setEnabled(7, true);
                    UnitCatalog.setEnabled(11, true);

                    // The schedule starts one day after the current one: when advancing on
                    // Game.day 7, the first argument is 8.
                    Economy.setSchedule(Game.day + 1, 3, 5, 1, 1);
                    Economy.setPrimaryMix(new int[]
                    {
                        6, 65540, 655370, 131082, 262154, 458762, 393226, 196618, 720906, 524298, 589834
                    });
                    Economy.setSecondaryMix(new int[]
                    {
                        8, 65546, 655363, 131076, 262148, 458756, 393220, 196612, 720898, 524288, 589826
                    });
                    return;
                }
                // At stage 14, the next call ends level 4 as won through the Integer.MAX_VALUE
                // dialogue.
                if(Objectives.stage == 14)
                {
                    Dialogue dialogueBombBA = new Dialogue();
                    dialogueBombBA.setFocus(Level.findUnit(0, 0));
                    dialogueBombBA.setText(Storage.getString(65627), 1, 1, 0, 0);
                    dialogueBombBA.position = 2;
                    dialogueBombBA.eventCode = Integer.MAX_VALUE;
                    Board.pushPopup(dialogueBombBA);
                    return;
                }
                break;
            case 5:
                // Levels 5 and 12 delay their closing dialogue by 200. Levels 6 to 11 and 13 queue
                // theirs focused on Level.findUnit(0, 0) with no delay set.
                Dialogue dialogueBombFINALE = new Dialogue();
                dialogueBombFINALE.setText(Storage.getString(65630), 1, 1, 0, 0);
                dialogueBombFINALE.delay = 200;
                dialogueBombFINALE.position = 2;
                dialogueBombFINALE.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombFINALE);
                break;
            case 6:
                Dialogue dialogueBombLOSE = new Dialogue();
                dialogueBombLOSE.setFocus(Level.findUnit(0, 0));
                dialogueBombLOSE.setText(Storage.getString(65634), 1, 1, 0, 0);
                dialogueBombLOSE.position = 2;
                dialogueBombLOSE.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombLOSE);
                break;
            case 7:
                Dialogue dialogueBombBAW3 = new Dialogue();
                dialogueBombBAW3.setFocus(Level.findUnit(0, 0));
                dialogueBombBAW3.setText(Storage.getString(65638), 1, 1, 0, 0);
                dialogueBombBAW3.position = 2;
                dialogueBombBAW3.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombBAW3);
                break;
            case 8:
                Dialogue dialogueBombPW2 = new Dialogue();
                dialogueBombPW2.setFocus(Level.findUnit(0, 0));
                dialogueBombPW2.setText(Storage.getString(65641), 1, 1, 0, 0);
                dialogueBombPW2.position = 2;
                dialogueBombPW2.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombPW2);
                break;
            case 9:
                Dialogue dialogueBombJT = new Dialogue();
                dialogueBombJT.setFocus(Level.findUnit(0, 0));
                dialogueBombJT.setText(Storage.getString(65644), 1, 1, 0, 0);
                dialogueBombJT.position = 2;
                dialogueBombJT.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombJT);
                break;
            case 10:
                Dialogue dialogueBombW7 = new Dialogue();
                dialogueBombW7.setFocus(Level.findUnit(0, 0));
                dialogueBombW7.setText(Storage.getString(65647), 1, 1, 0, 0);
                dialogueBombW7.position = 2;
                dialogueBombW7.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombW7);
                break;
            case 11:
                Dialogue dialogueBombRBM = new Dialogue();
                dialogueBombRBM.setFocus(Level.findUnit(0, 0));
                dialogueBombRBM.setText(Storage.getString(65651), 1, 1, 0, 0);
                dialogueBombRBM.position = 2;
                dialogueBombRBM.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(dialogueBombRBM);
                break;
            case 12:
                Dialogue bombsDefeat = new Dialogue();
                bombsDefeat.setFocus(Unit.leader);
                bombsDefeat.setText(Storage.getString(65661), 1, 1, 0, 0);
                bombsDefeat.delay = 200;
                bombsDefeat.position = 2;
                bombsDefeat.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(bombsDefeat);
                break;
            case 13:
                Dialogue BAfinish = new Dialogue();
                BAfinish.setFocus(Level.findUnit(0, 0));
                BAfinish.setText(Storage.getString(65665), 1, 1, 0, 0);
                BAfinish.position = 2;
                BAfinish.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(BAfinish);
                break;
            case 14:
                // Level 14 queues three closing dialogues. Only the last one carries
                // Integer.MAX_VALUE, so the level ends as won only after all three have been
                // handled.
                Dialogue ending;
                (ending = new Dialogue()).setFocus(Level.findUnit(0, 0));
                ending.setText(Storage.getString(65668), 1, 1, 0, 0);
                ending.position = 2;
                Board.pushPopup(ending);

                Dialogue endingTwo;
                (endingTwo = new Dialogue()).setText(Storage.getString(65669), 1, 1, 0, 0);
                endingTwo.position = 1;
                Board.pushPopup(endingTwo);

                Dialogue credits;
                (credits = new Dialogue()).setText(Storage.getString(65670), 1, 1, 0, 0);
                credits.position = 2;
                credits.eventCode = Integer.MAX_VALUE;
                Board.pushPopup(credits);
                break;
            default:
                break;
        }
        // Index -1 ends the level as won immediately, with no dialogue. Indices with no case above
        // do nothing at all.
        if(Game.level.index == -1)
        {
            Game.endLevel(true);
        }
    }

    /**
     * Queues the closing dialogue of a lost level; in the open-ended mode the
     * level ends as lost.
     */
    public static final void failLevel()
    {
        // Only levels 5, 10, 12 and 14 have a losing dialogue. For other scripted indices, this
        // method queues nothing and does not end the level.
        switch(Game.level.index)
        {
            case 5:
                Dialogue lostFive = new Dialogue();
                lostFive.setText(Storage.getString(65631), 1, 1, 0, 0);
                lostFive.delay = 200;
                lostFive.position = 2;
                // Integer.MIN_VALUE makes onDialogueClosed end the level as lost once this dialogue
                // is handled.
                lostFive.eventCode = Integer.MIN_VALUE;
                Board.pushPopup(lostFive);
                break;
            case 10:
                Dialogue lostTen = new Dialogue();
                lostTen.setFocus(Unit.leader);
                lostTen.setText(Storage.getString(65648), 1, 1, 0, 0);
                lostTen.position = 2;
                lostTen.delay = 200;
                lostTen.eventCode = Integer.MIN_VALUE;
                Board.pushPopup(lostTen);
                break;
            case 12:
                Dialogue lostTwelve = new Dialogue();
                lostTwelve.setFocus(Unit.leader);
                lostTwelve.setText(Storage.getString(65662), 1, 1, 0, 0);
                lostTwelve.position = 2;
                lostTwelve.delay = 200;
                lostTwelve.eventCode = Integer.MIN_VALUE;
                Board.pushPopup(lostTwelve);
                break;
            case 14:
                Dialogue lostFourteen = new Dialogue();
                lostFourteen.setFocus(Unit.leader);
                lostFourteen.setText(Storage.getString(65671), 1, 1, 0, 0);
                lostFourteen.delay = 200;
                lostFourteen.position = 2;
                lostFourteen.eventCode = Integer.MIN_VALUE;
                Board.pushPopup(lostFourteen);
                break;
            default:
                break;
        }
        // Index -1 ends the level as lost at once, without a dialogue.
        if(Game.level.index == -1)
        {
            Game.endLevel(false);
        }
    }

    /**
     * Sets up the level's stock, rating, enabled unit types, opening dialogue
     * and objectives.
     */
    public static final void loadLevelData()
    {
        // Each case from 0 to 14 sets Economy.period to 10, a starting stock, Actor option 0 to 3
        // and a rating. Cases 1 to 14 then call Campaign.prepare and set up the catalog, goals and
        // opening dialogues. The final setOption(2, …) call after the -1 block runs for every
        // index.
        switch(Game.level.index)
        {
            case 0:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131078, 1114114
                });
                Actor.setOption(0, 3);
                // The rating chosen here feeds the checks in updateLevelRules: below 30 fires
                // event 5, and above 90 fires event 6.
                Economy.rating = 75;
                // map0 is declared in this case but, following Java switch scoping, stays in scope
                // for later cases, which assign it before each use. Level 0 sets stage 1 here
                // without calling refresh; setupLevel case 0 does the refresh.
                Trigger map0 = new Trigger(0, 254, 2, null);
                Objectives.goals.addElement(map0);
                Objectives.stage = 1;
                Objectives.textId = 65575;
                break;
            case 1:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65539, 2, 1114114
                });
                Actor.setOption(0, 3);
                Economy.rating = 75;
                // Campaign.prepare runs for levels 1 to 14. Level 0 does not call it, and the -1
                // branch sets Campaign.current and Campaign.limit directly instead.
                Campaign.prepare(Game.level.index);
                // These enables can be cleared by setupLevel's setAllEnabled(false) if setupLevel
                // runs afterwards.
                UnitCatalog.setEnabled(5, true);
                UnitCatalog.setEnabled(2, true);
                UnitCatalog.setEnabled(8, true);
                UnitCatalog.setEnabled(3, true);
                UnitCatalog.setEnabled(9, true);
                UnitCatalog.setEnabled(10, true);
                Dialogue dialogueAW1;
                (dialogueAW1 = new Dialogue()).setFocus(Level.findUnit(12, 2));
                dialogueAW1.setText(Storage.getString(65607), 1, 1, 0, 0);
                dialogueAW1.position = 2;
                Board.pushPopup(dialogueAW1);
                Dialogue dialogueFormatAW1;
                (dialogueFormatAW1 = new Dialogue()).setText(Storage.getString(65604), 1, 1, 0, 0);
                dialogueFormatAW1.position = 0;
                // eventCode 11 makes onDialogueClosed call setStatus(0) on Level.findUnit(12, 0).
                // triggerEvent(7) queues a dialogue with the same code.
                dialogueFormatAW1.eventCode = 11;
                Board.pushPopup(dialogueFormatAW1);
                map0 = new Trigger(8192, 180, 1, null);
                Objectives.goals.addElement(map0);
                // Stage 11 is what advanceStage checks for level 1 before queuing the winning
                // dialogue.
                Objectives.stage = 11;
                Objectives.textId = 65606;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 2:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    262148, 65538, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 75;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setEnabled(5, true);
                UnitCatalog.setEnabled(2, true);
                UnitCatalog.setEnabled(8, true);
                UnitCatalog.setEnabled(3, true);
                UnitCatalog.setEnabled(9, true);
                UnitCatalog.setEnabled(10, true);
                UnitCatalog.setEnabled(1, true);
                Dialogue dialogueAW2;
                (dialogueAW2 = new Dialogue()).setFocus(Level.findUnit(10, 2));
                dialogueAW2.setText(Storage.getString(65613), 1, 1, 0, 0);
                dialogueAW2.position = 2;
                Board.pushPopup(dialogueAW2);
                Dialogue dialogueWhoa;
                (dialogueWhoa = new Dialogue()).setText(Storage.getString(65609), 1, 1, 0, 0);
                dialogueWhoa.position = 0;
                Board.pushPopup(dialogueWhoa);
                // Goals built with 24576 as the first argument take a boxed Integer as their
                // fourth argument here and in level 5. Most other goals pass null.
                map0 = new Trigger(24576, 32, 1, new Integer(2));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 247, 65554, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65611;
                // Stage 9 selects the level 2 branch in advanceStage, which moves the level on to
                // stage 10.
                Objectives.stage = 9;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 3:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    262148, 65538, 2, 1114114
                });
                Actor.setOption(0, 3);
                Economy.rating = 60;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setEnabled(5, true);
                UnitCatalog.setEnabled(2, true);
                UnitCatalog.setEnabled(8, true);
                UnitCatalog.setEnabled(3, true);
                UnitCatalog.setEnabled(9, true);
                UnitCatalog.setEnabled(10, true);
                UnitCatalog.setEnabled(1, true);
                Dialogue dialogueAW3;
                (dialogueAW3 = new Dialogue()).setFocus(Level.findUnit(3, 2));
                dialogueAW3.setText(Storage.getString(65618), 1, 1, 0, 0);
                dialogueAW3.position = 2;
                Board.pushPopup(dialogueAW3);
                // Level 3 adds six goals but sets no stage, since advanceStage ignores the stage
                // for level 3.
                map0 = new Trigger(12288, 65560, 85, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 32, 1, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 243, 262156, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 242, 196620, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 247, 65548, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 254, 12, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65617;
                Objectives.refresh();
                Dialogue dialogueAW3Two;
                (dialogueAW3Two = new Dialogue()).setText(Storage.getString(65616), 1, 1, 0, 0);
                dialogueAW3Two.position = 0;
                Board.pushPopup(dialogueAW3Two);
                Game.introState = 1;
                break;
            case 4:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 75;
                Campaign.prepare(Game.level.index);
                // Level 4 starts with every type enabled and then disables five. advanceStage
                // re-enables four of them at stage 13 but leaves type 12 disabled.
                UnitCatalog.setAllEnabled(true);
                UnitCatalog.setEnabled(12, false);
                UnitCatalog.setEnabled(4, false);
                UnitCatalog.setEnabled(6, false);
                UnitCatalog.setEnabled(7, false);
                UnitCatalog.setEnabled(11, false);
                Dialogue dialogueAW4;
                (dialogueAW4 = new Dialogue()).setFocus(Unit.leader);
                dialogueAW4.setText(Storage.getString(65624), 1, 1, 0, 0);
                dialogueAW4.position = 2;
                Board.pushPopup(dialogueAW4);
                map0 = new Trigger(16384, 4, 14, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 7, 13, null);
                Objectives.goals.addElement(map0);
                Objectives.stage = 13;
                Objectives.textId = 65622;
                Objectives.refresh();
                Dialogue dialogueAW4Two;
                (dialogueAW4Two = new Dialogue()).setFocus(Level.findUnit(10, 2));
                dialogueAW4Two.setText(Storage.getString(65620), 1, 1, 0, 0);
                dialogueAW4Two.position = 0;
                // eventCode 13 makes onDialogueClosed call setStatus(0) on Level.findUnit(10, 0).
                dialogueAW4Two.eventCode = 13;
                Board.pushPopup(dialogueAW4Two);

                Game.introState = 1;
                break;
            case 5:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 393216, 196608, 655360, 458752, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 50;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setEnabled(5, true);
                UnitCatalog.setEnabled(2, true);
                UnitCatalog.setEnabled(8, true);
                UnitCatalog.setEnabled(3, true);
                UnitCatalog.setEnabled(9, true);
                UnitCatalog.setEnabled(10, true);
                UnitCatalog.setEnabled(1, true);
                Dialogue dialogueAW5;
                (dialogueAW5 = new Dialogue()).setFocus(Unit.leader);
                dialogueAW5.setText(Storage.getString(65629), 1, 1, 0, 0);
                dialogueAW5.position = 2;
                Board.pushPopup(dialogueAW5);
                map0 = new Trigger(24576, 32, 1, new Integer(2));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 243, 262164, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(12288, 65560, 80, null);
                Objectives.goals.addElement(map0);
                // Entries in extraGoals are kept in a separate list from goals. Levels 5, 10, 12
                // and 14 are the ones that add to it.
                map0 = new Trigger(53248, 65563, 20, null);
                Objectives.extraGoals.addElement(map0);
                Objectives.textId = 65628;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 6:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 393216, 196608, 655360, 458752, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 70;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                // Level 6 enables every type except 14. Its opening dialogue carries eventCode 12,
                // which gives four team 1 units status 16 when the dialogue is handled.
                UnitCatalog.setEnabled(14, false);
                Dialogue dialogueAW6;
                (dialogueAW6 = new Dialogue()).setFocus(Level.findUnit(3, 1));
                dialogueAW6.setText(Storage.getString(65633), 1, 1, 0, 0);
                dialogueAW6.position = 2;
                dialogueAW6.eventCode = 12;
                Board.pushPopup(dialogueAW6);
                map0 = new Trigger(36864, 65556, 4, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65632;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 7:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 393216, 196608, 655360, 458752, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 70;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                Dialogue dialogueAW7;
                (dialogueAW7 = new Dialogue()).setFocus(Level.findUnit(14, 1));
                dialogueAW7.setText(Storage.getString(65637), 1, 1, 0, 0);
                dialogueAW7.position = 2;
                // eventCode 15 gives six team 1 units status 16 in onDialogueClosed.
                dialogueAW7.eventCode = 15;
                Board.pushPopup(dialogueAW7);
                map0 = new Trigger(36864, 65556, 6, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65636;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 8:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 75;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                Dialogue dialoguePW2;
                (dialoguePW2 = new Dialogue()).setText(Storage.getString(65640), 1, 1, 0, 0);
                dialoguePW2.position = 2;
                Board.pushPopup(dialoguePW2);
                // The first level 8 goal reads Campaign.limit after Campaign.prepare has run for
                // this level, so it uses whatever limit prepare leaves.
                map0 = new Trigger(8192, 180, Campaign.limit, null);
                Objectives.goals.addElement(map0);
                // The eleven goals that follow all use the 16384 form with a boxed Integer of 1 as
                // the fourth argument.
                map0 = new Trigger(16384, 15, 8, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 40, 9, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 11, 5, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 26, 10, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 36, 2, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 21, 3, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 2, 6, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 18, 7, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 33, 1, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 5, 14, new Integer(1));
                Objectives.goals.addElement(map0);
                map0 = new Trigger(16384, 8, 13, new Integer(1));
                Objectives.goals.addElement(map0);
                Objectives.textId = 65639;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 9:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 70;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                Dialogue dialogueJT;
                (dialogueJT = new Dialogue()).setFocus(Unit.leader);
                dialogueJT.setText(Storage.getString(65643), 1, 1, 0, 0);
                dialogueJT.position = 2;
                Board.pushPopup(dialogueJT);
                map0 = new Trigger(0, 247, 65566, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 246, 524318, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65642;
                // Level 9 sets introState before refresh, in the reverse order of most other
                // cases. The two steps do not depend on each other here.
                Game.introState = 1;
                Objectives.refresh();
                break;
            case 10:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 2, 196608, 655360, 458752, 1114116
                });
                Actor.setOption(0, 3);
                // A rating of 90 does not fire event 6, because updateLevelRules tests for a
                // rating strictly above 90.
                Economy.rating = 90;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                Dialogue dialogueW7;
                (dialogueW7 = new Dialogue()).setFocus(Level.findUnit(8, 2));
                dialogueW7.setText(Storage.getString(65646), 1, 1, 0, 0);
                dialogueW7.position = 2;
                Board.pushPopup(dialogueW7);
                map0 = new Trigger(0, 239, 131112, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(53248, 65563, 25, null);
                Objectives.extraGoals.addElement(map0);
                Objectives.textId = 65645;
                Game.introState = 1;
                Objectives.refresh();
                break;
            case 11:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131078, 65542, 4, 262146, 655362, 458754, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 60;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                // Level 11 enables every type except 5.
                UnitCatalog.setEnabled(5, false);
                Dialogue dialogueRBM;
                (dialogueRBM = new Dialogue()).setFocus(Level.findUnit(14, 1));
                dialogueRBM.setText(Storage.getString(65650), 1, 1, 0, 0);
                dialogueRBM.position = 2;
                Board.pushPopup(dialogueRBM);
                map0 = new Trigger(45056, 65558, 0, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65649;
                Objectives.refresh();
                // This dialogue has a focus but no text. It is pushed after refresh, as the last
                // item in the level's opening.
                Dialogue dialogueRE;
                (dialogueRE = new Dialogue()).setFocus(Unit.leader);
                Board.pushPopup(dialogueRE);
                Game.introState = 1;
                break;
            case 12:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 393216, 196608, 655360, 458752, 1114116
                });
                Actor.setOption(0, 3);
                Economy.rating = 70;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                // Level 12 enables every type except 10 and queues the longest opening sequence in
                // the class.
                UnitCatalog.setEnabled(10, false);
                Dialogue bombDefense;
                (bombDefense = new Dialogue()).setFocus(Level.findUnit(14, 1));
                bombDefense.setText(Storage.getString(65653), 1, 1, 0, 0);
                // Level 12 is the only level that uses position 3. Its dialogues focused on
                // Level.findUnit(14, 1) use that position with a delay of 0.
                bombDefense.position = 3;
                bombDefense.delay = 0;
                Board.pushPopup(bombDefense);

                Dialogue UNITS;
                (UNITS = new Dialogue()).setSpeaker(Unit.leader);
                UNITS.setFocus(Unit.leader);
                UNITS.setText(Storage.getString(65654), 1, 1, 0, 0);
                UNITS.position = 2;
                Board.pushPopup(UNITS);

                Dialogue UNITSTwo;
                (UNITSTwo = new Dialogue()).setText(Storage.getString(65655), 1, 1, 0, 0);
                UNITSTwo.position = 1;
                Board.pushPopup(UNITSTwo);

                Dialogue UNITSThree;
                (UNITSThree = new Dialogue()).setSpeaker(Level.findUnit(14, 1));
                UNITSThree.setFocus(Level.findUnit(14, 1));
                UNITSThree.setText(Storage.getString(65656), 1, 1, 0, 0);
                UNITSThree.position = 3;
                UNITSThree.delay = 0;
                Board.pushPopup(UNITSThree);

                Dialogue UNITSFour;
                (UNITSFour = new Dialogue()).setSpeaker(Unit.leader);
                UNITSFour.setFocus(Unit.leader);
                UNITSFour.setText(Storage.getString(65657), 1, 1, 0, 0);
                UNITSFour.position = 2;
                Board.pushPopup(UNITSFour);

                Dialogue UNITSFive;
                (UNITSFive = new Dialogue()).setText(Storage.getString(65658), 1, 1, 0, 0);
                UNITSFive.position = 1;
                Board.pushPopup(UNITSFive);

                Dialogue UNITSSix;
                (UNITSSix = new Dialogue()).setText(Storage.getString(65659), 1, 1, 0, 0);
                UNITSSix.position = 2;
                Board.pushPopup(UNITSSix);

                Dialogue UNITSSeven;
                (UNITSSeven = new Dialogue()).setSpeaker(Level.findUnit(14, 1));
                UNITSSeven.setFocus(Level.findUnit(14, 1));
                UNITSSeven.setText(Storage.getString(65660), 1, 1, 0, 0);
                UNITSSeven.position = 3;
                UNITSSeven.delay = 0;
                Board.pushPopup(UNITSSeven);

                Dialogue UNITSEight;
                (UNITSEight = new Dialogue()).setFocus(Unit.leader);
                UNITSEight.delay = 0;
                Board.pushPopup(UNITSEight);

                // Level 12 adds one entry to extraGoals and one to goals.
                map0 = new Trigger(40960, 65557, 5, null);
                Objectives.extraGoals.addElement(map0);
                map0 = new Trigger(49152, 65563, 50, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65652;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 13:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 393216, 196608, 655360, 458752, 1114132
                });
                Actor.setOption(0, 3);
                Economy.rating = 65;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                Dialogue vehicleSafetyBA;
                (vehicleSafetyBA = new Dialogue()).setFocus(Level.findUnit(3, 1));
                vehicleSafetyBA.setText(Storage.getString(65664), 1, 1, 0, 0);
                vehicleSafetyBA.position = 2;
                Board.pushPopup(vehicleSafetyBA);
                map0 = new Trigger(45056, 65558, 0, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(12288, 65560, 90, null);
                Objectives.goals.addElement(map0);
                Objectives.textId = 65663;
                Objectives.refresh();
                Game.introState = 1;
                break;
            case 14:
                Economy.period = 10;
                Economy.setStartingStock(new int[]
                {
                    131076, 65538, 393216, 196608, 655360, 458752, 1114122
                });
                Actor.setOption(0, 3);
                Economy.rating = 75;
                Campaign.prepare(Game.level.index);
                UnitCatalog.setAllEnabled(true);
                Dialogue end;
                (end = new Dialogue()).setFocus(Unit.leader);
                end.setText(Storage.getString(65667), 1, 1, 0, 0);
                end.position = 2;
                Board.pushPopup(end);
                map0 = new Trigger(0, 241, 1114312, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 246, 524318, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(0, 248, 655385, null);
                Objectives.goals.addElement(map0);
                map0 = new Trigger(53248, 65563, 30, null);
                Objectives.extraGoals.addElement(map0);
                Objectives.textId = 65666;
                Objectives.refresh();
                Game.introState = 1;
                break;
            default:
                break;
        }
        // The -1 branch resets Campaign.current to 0 and sets limit to the number of unit
        // profiles. showCampaignMessage compares against these two values.
        if(Game.level.index == -1)
        {
            Economy.period = 10;

            Campaign.current = 0;
            Campaign.limit = UnitCatalog.profiles.length;

            Economy.setStartingStock(new int[]
            {
                5, 65540, 262148, 131077, 524291, 655362, 1114117
            });
            // applyDefaults runs after the starting stock has been set, and the rating of 80 is
            // set after both.
            Economy.applyDefaults();
            Economy.rating = 80;
            Actor.setOption(0, 3);
        }
        // This runs for every index, including -1 and indices with no case, with Campaign.lookup
        // given the level index and true.
        Actor.setOption(2, Campaign.lookup(Game.level.index, true));
    }

    /**
     * Fires the weather and rating events and runs the current level's
     * day-based rules.
     */
    public static final void updateLevelRules()
    {
        // Weather 1 and 2 map to events 10 and 11. Because triggerEvent ignores indices that have
        // already fired, each message appears at most once even though this check repeats on every
        // call.
        if(Game.weather == 1)
        {
            triggerEvent(10);
        }
        if(Game.weather == 2)
        {
            triggerEvent(11);
        }
        // The rating checks run before the level switch. On level 0, a rating of 20 first fires
        // event 5 and is then raised to 50 below.
        if(Economy.rating < 30)
        {
            triggerEvent(5);
        }
        if(Economy.rating > 90)
        {
            triggerEvent(6);
        }

        switch(Game.level.index)
        {
            case 0:
                // Level 0 keeps the rating at 50 or above, so the below-30 event can fire there
                // only in the same call that raises the rating.
                if(Economy.rating < 50)
                {
                    Economy.rating = 50;
                }
                // These day messages are not guarded by eventFired, so they are queued each time
                // this method runs while Game.day holds that value.
                if(Game.day == 1)
                {
                    Dialogue dialogueComT1 = new Dialogue();
                    dialogueComT1.setStyledText(Storage.getString(327680), new int[]
                    {
                        1, -1, -1, 1, 0, 0, 0
                    }, new int[]
                    {
                        1, -1, -1, 1, 0, Storage.colorOf(30), Storage.colorOf(30)
                    }, Storage.createStyle());
                    dialogueComT1.position = 0;
                    Board.pushPopup(dialogueComT1);
                }
                if(Game.day == 2)
                {
                    Dialogue dialogueComT2 = new Dialogue();
                    dialogueComT2.setText(Storage.getString(327683), 1, 1, 0, 0);
                    dialogueComT2.position = 0;
                    Board.pushPopup(dialogueComT2);
                }
                if(Game.day == 3)
                {
                    Dialogue dialogueComT3 = new Dialogue();
                    dialogueComT3.setText(Storage.getString(327681), 1, 1, 0, 0);
                    dialogueComT3.position = 0;
                    Board.pushPopup(dialogueComT3);
                }
                break;
            case 1:
                // Both counts are checked together. Event 7 fires once, the first time the first
                // count is positive and the second is at least 5, and it queues a dialogue with
                // eventCode 11.
                if((Economy.count(720896) > 0) && (Economy.count(1114112) > 4))
                {
                    triggerEvent(7);
                }
                break;
            case 7:
                // Level 7 spawns a wave on every day divisible by 5, such as days 5, 10 and 15. It
                // would also spawn on day 0 if the method ran then.
                if(Game.day % 5 == 0)
                {
                    EnemyAI.spawnWave();
                }
                break;
            case 12:
                // Level 12 raises its AI settings on days 20, 30 and 40. Starting from
                // buildLevelTargets' (10, 5, 100, 1, 4, 70, 3, 15), the second argument drops to
                // 5, 4 and 3 while the third climbs to 100, 125 and 150, and the primary mix's
                // first entry goes up to 25, 30 and 40.
                if(Game.day == 20)
                {
                    EnemyAI.configure(10, 5, 100, 1, 5, 80, 4, 15);
                    Economy.setPrimaryMix(new int[]
                    {
                        25, 65576, 655370, 131097, 262169, 458792, 393246, 196633, 720936, 524308, 589834
                    });
                }
                if(Game.day == 30)
                {
                    EnemyAI.configure(10, 4, 125, 2, 6, 90, 5, 15);
                    Economy.setPrimaryMix(new int[]
                    {
                        30, 65576, 655370, 131102, 262174, 458792, 393246, 196638, 720936, 524308, 589834
                    });
                }
                if(Game.day == 40)
                {
                    EnemyAI.configure(10, 3, 150, 3, 7, 100, 6, 15);
                    Economy.setPrimaryMix(new int[]
                    {
                        40, 65576, 655370, 131112, 262184, 458792, 393246, 196648, 720936, 524308, 589834
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Level 6 is the only level that reacts to a removed unit. Each removed team 2 unit queues its
     * own losing dialogue, so several removals queue several dialogues.
     */
    public static final void onUnitRemoved(Actor unit)
    {
        switch(Game.level.index)
        {
            case 6:
                // On level 6, removing a team 2 unit queues a dialogue with
                // Integer.MIN_VALUE, which ends the level as lost once it is handled.
                if(unit.team == 2)
                {
                    Dialogue dialogueUnit = new Dialogue();
                    dialogueUnit.setText(Storage.getString(65635), 1, 1, 0, 0);
                    dialogueUnit.position = 2;
                    dialogueUnit.delay = 200;
                    dialogueUnit.eventCode = Integer.MIN_VALUE;
                    Board.pushPopup(dialogueUnit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queues a message focused on the given unit.
     * @param effect the unit the message is focused on.
     */
    public static final void spawnEffect(Unit effect)
    {
        // Unlike the two-argument overloads, this one queues a single fixed text, focused on the
        // unit at position 0.
        Dialogue instruction = new Dialogue();
        instruction.setFocus(effect);
        instruction.setText(Storage.getString(59), 1, 1, 0, 0);
        instruction.position = 0;
        Board.pushPopup(instruction);
    }

    /**
     * Queues one of two messages focused on the given unit.
     * @param effect the unit the message is focused on.
     * @param built selects which of the two messages is shown.
     */
    public static final void spawnEffect(Unit effect, boolean built)
    {
        // A build queues one text and a refused one another. Both are focused on the given unit
        // at position 0.
        if(built)
        {
            // The built branch returns after pushing, so only one of the two dialogues is queued
            // per call.
            Dialogue instruction = new Dialogue();
            instruction.setFocus(effect);
            instruction.setText(Storage.getString(62), 1, 1, 0, 0);
            instruction.position = 0;
            Board.pushPopup(instruction);
            return;
        }
        Dialogue instruction = new Dialogue();
        instruction.setFocus(effect);
        instruction.setText(Storage.getString(65), 1, 1, 0, 0);
        instruction.position = 0;
        Board.pushPopup(instruction);
    }

    /**
     * Queues one of two other messages focused on the given unit.
     * @param effect the unit the message is focused on.
     * @param removed selects which of the two messages is shown.
     */
    public static final void despawnEffect(Unit effect, boolean removed)
    {
        // This works like spawnEffect with built but uses a different pair of texts.
        if(removed)
        {
            // Each branch queues exactly one dialogue focused on the unit.
            Dialogue instruction = new Dialogue();
            instruction.setFocus(effect);
            instruction.setText(Storage.getString(58), 1, 1, 0, 0);
            instruction.position = 0;
            Board.pushPopup(instruction);
            return;
        }
        Dialogue instruction = new Dialogue();
        instruction.setFocus(effect);
        instruction.setText(Storage.getString(64), 1, 1, 0, 0);
        instruction.position = 0;
        Board.pushPopup(instruction);
    }

    /**
     * Runs the action attached to a dialogue's event code.
     * @param dialogue the dialogue whose event code is handled.
     */
    public static final void onDialogueClosed(Dialogue dialogue)
    {
        // Codes 50, 100, Integer.MIN_VALUE and Integer.MAX_VALUE return early and leave
        // Board.delay to those branches. Codes 1, 11, 12, 13 and 15, and any other code through
        // default, fall through to resetting Board.delay to 0. For example, code 50 leaves the
        // delay at 3, while code 13 ends at 0.
        switch(dialogue.eventCode)
        {
            // failLevel and onUnitRemoved both attach Integer.MIN_VALUE to their closing dialogues.
            case Integer.MIN_VALUE:
                Game.endLevel(false);
                return;
            case 1:
                // target is set only by buildLevelTargets. The code 1 dialogue is queued by
                // setupLevel case 0, whose target comes from buildLevelTargets case 0.
                LevelScript.target.setStatus(0);
                break;
            case 11:
                Level.findUnit(12, 0).setStatus(0);
                break;
            case 12:
                // Code 12 comes from level 6's opening dialogue. It gives status 16 to the team 1
                // units of types 3, 10, 5 and 6 found by Level.findUnit.
                Level.findUnit(3, 1).setStatus(16);
                Level.findUnit(10, 1).setStatus(16);
                Level.findUnit(5, 1).setStatus(16);
                Level.findUnit(6, 1).setStatus(16);
                break;
            case 13:
                Level.findUnit(10, 0).setStatus(0);
                break;
            case 15:
                // Code 15 comes from level 7's opening dialogue and covers six team 1 unit types,
                // including type 14.
                Level.findUnit(3, 1).setStatus(16);
                Level.findUnit(2, 1).setStatus(16);
                Level.findUnit(5, 1).setStatus(16);
                Level.findUnit(7, 1).setStatus(16);
                Level.findUnit(8, 1).setStatus(16);
                Level.findUnit(14, 1).setStatus(16);
                break;
            case 50:
                // The delays of 3 for code 50 and 25 for code 100 stay in Board.delay, because
                // these branches return before the reset below.
                Board.delay = 3;
                return;
            case 100:
                Board.delay = 25;
                return;
            case Integer.MAX_VALUE:
                Game.endLevel(true);
                return;
            default:
                break;
        }
        // Reached by every code that breaks out of the switch, including unknown codes and the 0
        // that dialogues carry when no eventCode is set.
        Board.delay = 0;
    }

    /**
     * Places the level's units around their anchor units and sets up the
     * enemy AI; in the open-ended mode the AI settings follow
     * {@link Level#openEndAI}.
     */
    public static final void buildLevelTargets()
    {
        Level state;
        // Game.level is stored in state, so placement calls go through state while the position
        // arguments read Game.level's width and height.
        switch((state = Game.level).index)
        {
            case 0:
                // Each placing case creates the anchor first, places it, and then places the other
                // units relative to it with placeNear, so the anchor must be in the level before
                // its neighbours.
                LevelScript.target = Unit.create(9, 0, 0);
                // Integer division centres the anchor: on a 41 by 30 map it goes to (20, 15).
                state.place(LevelScript.target, 50, Game.level.width / 2, Game.level.height / 2);
                state.placeNear(Unit.create(0, 0, 0), 8, LevelScript.target);
                break;
            case 1:
                LevelScript.target = Unit.create(8, 0, 2);
                state.place(LevelScript.target, 50, Game.level.width / 2, Game.level.height / 2);
                state.placeNear(Unit.create(12, 0, 2), 10, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 30, LevelScript.target);
                state.placeNear(Unit.create(9, 0, 2), 30, LevelScript.target);
                state.placeNear(Unit.create(2, 0, 2), 30, LevelScript.target);
                break;
            case 2:
                LevelScript.target = Unit.create(10, 0, 2);
                state.place(LevelScript.target, 50, Game.level.width / 2, Game.level.height / 2);
                state.placeNear(Unit.create(8, 0, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 30, LevelScript.target);
                state.placeNear(Unit.create(9, 0, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(2, 0, 2), 40, LevelScript.target);
                break;
            case 3:
                LevelScript.target = Unit.create(3, 0, 2);
                state.place(LevelScript.target, 50, Game.level.width / 2, Game.level.height / 2);
                state.placeNear(Unit.create(9, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(2, 0, 2), 50, LevelScript.target);
                break;
            case 4:
                // Levels 4, 5, 7, 10, 12 and 13 add the anchor with addUnit instead of place, so
                // no position or spread is passed for it.
                LevelScript.target = Unit.create(10, 1, 2);
                state.addUnit(LevelScript.target);
                state.placeNear(Unit.create(8, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(2, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(9, 0, 2), 40, LevelScript.target);
                break;
            case 5:
                LevelScript.target = Unit.create(10, 0, 2);
                state.addUnit(LevelScript.target);
                state.placeNear(Unit.create(9, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 30, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 30, LevelScript.target);
                break;
            case 6:
                LevelScript.target = Unit.create(9, 0, 2);
                // Level 6 places its anchor at the full map width and half the height, so the x
                // position is the width itself rather than a centred value.
                state.place(LevelScript.target, 50, Game.level.width, Game.level.height / 2);
                state.placeNear(Unit.create(3, 0, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(2, 0, 2), 40, LevelScript.target);

                // The second group uses 1 as the last Unit.create argument, where the first group
                // uses 2. It is placed relative to target with a negative value of -40, and its
                // own units are then placed around secondaryTarget.
                LevelScript.secondaryTarget = Unit.create(10, 0, 1);
                state.placeNear(LevelScript.secondaryTarget, -40, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 1), 30, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(5, 0, 1), 30, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(6, 0, 1), 30, LevelScript.secondaryTarget);
                break;
            case 7:
                LevelScript.target = Unit.create(10, 0, 2);
                state.addUnit(LevelScript.target);
                state.placeNear(Unit.create(8, 1, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(3, 1, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(2, 1, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(9, 0, 2), 50, LevelScript.target);

                LevelScript.secondaryTarget = Unit.create(3, 0, 1);
                state.placeNear(LevelScript.secondaryTarget, -70, LevelScript.target);
                state.placeNear(Unit.create(7, 0, 1), 50, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(5, 0, 1), 50, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(2, 0, 1), 50, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(8, 0, 1), 50, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(14, 2, 1), 50, LevelScript.secondaryTarget);

                // Level 7 is the only scripted level that passes -1 as the first configure
                // argument; the open-ended setting 1 also uses -1. The AI is then pointed at
                // secondaryTarget with 40.
                EnemyAI.configure(-1, 10, 50, 1, 5, 0, 1, 0);

                EnemyAI.setTarget(LevelScript.secondaryTarget, 40);
                break;
            case 8:
                // Levels 8, 9 and 14 place no units here and leave target and secondaryTarget as
                // earlier calls set them, using EnemyAI's default targets.
                EnemyAI.configure(10, 6, 70, 1, 5, 20, 1, 0);
                EnemyAI.useDefaultTargets();
                break;
            case 9:
                EnemyAI.configure(14, 5, 80, 1, 5, 40, 1, 0);
                EnemyAI.useDefaultTargets();
                break;
            case 10:
                LevelScript.target = Unit.create(8, 0, 2);
                state.addUnit(LevelScript.target);
                state.placeNear(Unit.create(3, 1, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(2, 1, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 40, LevelScript.target);
                state.placeNear(Unit.create(8, 0, 2), 40, LevelScript.target);

                EnemyAI.configure(10, 5, 60, 1, 5, 30, 1, 1);

                // Level 10 is the only level that passes a negative value to setTarget, aiming at
                // target rather than secondaryTarget.
                EnemyAI.setTarget(LevelScript.target, -40);
                break;
            case 11:
                LevelScript.secondaryTarget = Unit.create(10, 0, 1);
                // Level 11 places its only anchor, secondaryTarget, at the full width and height,
                // and leaves target as it was.
                state.place(LevelScript.secondaryTarget, 50, Game.level.width, Game.level.height);
                state.placeNear(Unit.create(8, 1, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(5, 1, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(2, 1, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(9, 1, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(3, 1, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(6, 1, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(4, 0, 1), 40, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(7, 1, 1), 40, LevelScript.secondaryTarget);

                EnemyAI.configure(12, 6, 100, 2, 4, 80, 2, 12);

                EnemyAI.setTarget(LevelScript.secondaryTarget, 40);
                // After pointing at secondaryTarget, level 11 also gives type weights: 20 for type
                // 3 and 10 each for types 9 and 10.
                EnemyAI.setTypeWeight(3, 20);
                EnemyAI.setTypeWeight(9, 10);
                EnemyAI.setTypeWeight(10, 10);
                break;
            case 12:
                // createDefault builds four of level 12's units, while the other two use
                // Unit.create with explicit arguments.
                LevelScript.target = Unit.createDefault(8);
                state.addUnit(LevelScript.target);
                state.placeNear(Unit.createDefault(9), 50, LevelScript.target);
                state.placeNear(Unit.createDefault(3), 50, LevelScript.target);
                state.placeNear(Unit.createDefault(2), 50, LevelScript.target);
                state.placeNear(Unit.createDefault(14), 50, LevelScript.target);
                state.placeNear(Unit.create(5, 0, 2), 50, LevelScript.target);
                state.placeNear(Unit.create(3, 0, 2), 50, LevelScript.target);

                // Level 12's secondaryTarget is a single unit placed at -40 from target, and
                // setTarget then points the AI at it.
                LevelScript.secondaryTarget = Unit.create(14, 2, 1);
                state.placeNear(LevelScript.secondaryTarget, -40, LevelScript.target);

                EnemyAI.configure(10, 5, 100, 1, 4, 70, 3, 15);

                EnemyAI.setTarget(LevelScript.secondaryTarget, 40);
                break;
            case 13:
                LevelScript.secondaryTarget = Unit.create(10, 2, 1);
                // Level 13 builds its group around secondaryTarget with a spread of 10 for each
                // unit. Its configure call has the largest third argument, 200, among the scripted
                // levels.
                state.addUnit(LevelScript.secondaryTarget);
                state.placeNear(Unit.create(3, 2, 1), 10, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(2, 2, 1), 10, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(8, 2, 1), 10, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(9, 2, 1), 10, LevelScript.secondaryTarget);
                state.placeNear(Unit.create(5, 2, 1), 10, LevelScript.secondaryTarget);

                EnemyAI.configure(13, 5, 200, 1, 6, 70, 3, 15);

                EnemyAI.setTarget(LevelScript.secondaryTarget, 40);
                break;
            case 14:
                EnemyAI.configure(15, 5, 100, 1, 5, 70, 1, 3);
                EnemyAI.useDefaultTargets();
                break;
            default:
                break;
        }
        if(Game.level.index == -1)
        {
            // Level.openEndAI is read only when the index is -1. Setting 0 leaves EnemyAI
            // unconfigured, settings 1 to 3 raise the configure arguments step by step, and any
            // other value throws.
            switch(Level.openEndAI)
            {
                case 0:
                    break;
                case 1:
                    EnemyAI.configure(-1, 0, 40, 1, 4, 0, 1, 4);
                    EnemyAI.useDefaultTargets();
                    break;
                case 2:
                    EnemyAI.configure(15, 5, 100, 2, 5, 50, 2, 8);
                    EnemyAI.useDefaultTargets();
                    break;
                case 3:
                    EnemyAI.configure(15, 3, 200, 3, 7, 75, 5, 15);
                    EnemyAI.useDefaultTargets();
                    break;
                default:
                    // Values outside 0 to 3 throw this IllegalArgumentException, which the method
                    // does not catch.
                    throw new IllegalArgumentException("Level.openEndAI is invalid.");
            }
        }
    }

    /**
     * Returns the tile IDs used by the current level; levels 0 to 3 use a
     * smaller set than the others.
     * @return the tile IDs of the current level.
     */
    public static final IntList getActiveTileIds()
    {
        // Each call builds a new list, so callers can change it without affecting later calls.
        IntList tileIds = new IntList(21);
        switch(Game.level.index)
        {
            // Levels 0 and 3 return the same five IDs. Level 1 adds 720896, and level 2 adds
            // 393216 and 458752 to that base.
            case 0:
                tileIds.add(131072);
                tileIds.add(262144);
                tileIds.add(0);
                tileIds.add(65536);
                tileIds.add(196608);
                return tileIds;
            case 1:
                tileIds.add(131072);
                tileIds.add(262144);
                tileIds.add(0);
                tileIds.add(65536);
                tileIds.add(196608);
                tileIds.add(720896);
                return tileIds;
            case 2:
                tileIds.add(131072);
                tileIds.add(262144);
                tileIds.add(0);
                tileIds.add(65536);
                tileIds.add(196608);
                tileIds.add(393216);
                tileIds.add(458752);
                return tileIds;
            case 3:
                tileIds.add(131072);
                tileIds.add(262144);
                tileIds.add(0);
                tileIds.add(65536);
                tileIds.add(196608);
                return tileIds;
            // Levels 4 to 14, the -1 mode and any other index fall through to default, which
            // returns eleven IDs.
            default:
                tileIds.add(131072);
                tileIds.add(262144);
                tileIds.add(0);
                tileIds.add(65536);
                tileIds.add(524288);
                tileIds.add(196608);
                tileIds.add(393216);
                tileIds.add(458752);
                tileIds.add(655360);
                tileIds.add(589824);
                tileIds.add(720896);
                return tileIds;
        }
    }

    /**
     * Sets the base mix and returns the full set of tile IDs.
     * @return all tile IDs.
     */
    public static final IntList getExtraTileIds()
    {
        IntList tileIds = new IntList(21);
        // The base mix is set as a side effect on every call. The array is the same one setupLevel
        // uses for index -1.
        Economy.setBaseMix(new int[]
        {
            1, 65539, 655368, 131073, 262146, 458760, 393220, 196610, 720906, 524292, 589834
        });
        // The eleven IDs are those returned by getActiveTileIds' default case, in the same order.
        tileIds.add(131072);
        tileIds.add(262144);
        tileIds.add(0);
        tileIds.add(65536);
        tileIds.add(524288);
        tileIds.add(196608);
        tileIds.add(393216);
        tileIds.add(458752);
        tileIds.add(655360);
        tileIds.add(589824);
        tileIds.add(720896);
        return tileIds;
    }

    /**
     * Fires the given one-off event, at most once, while events are enabled
     * and no replay is running.
     * @param i the index of the event.
     */
    public static final void triggerEvent(int i)
    {
        // This check runs before eventFired is marked, so an event suppressed during a replay or
        // while events are disabled can still fire on a later call.
        if(Game.level.replaying || !Game.level.eventsEnabled)
        {
            return;
        }
        // i must be from 0 to 11. Any other value throws ArrayIndexOutOfBoundsException here,
        // before the switch, so its default branch cannot be reached.
        if(LevelScript.eventFired[i])
        {
            return;
        }
        // This class only ever sets entries to true and never clears them, so within this class
        // each index fires at most once.
        LevelScript.eventFired[i] = true;
        switch(i)
        {
            // Event 0 queues three dialogues. Only the last carries code 100, so the delay of 25
            // applies after all three are handled.
            case 0:
                Dialogue OWNHead = new Dialogue();
                OWNHead.setText(Storage.getString(327698), 1, 1, 0, 0);
                OWNHead.position = 2;
                Board.pushPopup(OWNHead);

                Dialogue OWNBody = new Dialogue();
                OWNBody.setText(Storage.getString(327688), 1, 1, 0, 0);
                OWNBody.position = 0;
                Board.pushPopup(OWNBody);

                Dialogue OWNMeta = new Dialogue();
                OWNMeta.setText(Storage.getString(327695), 1, 1, 0, 0);
                OWNMeta.position = 0;
                // Code 100 makes onDialogueClosed set a queue delay of 25 when this last dialogue is
                // handled.
                OWNMeta.eventCode = 100;
                Board.pushPopup(OWNMeta);
                break;
            // Events 1 to 4 each queue one position-0 dialogue, focused on Level.findUnit with
            // types 1, 11 and 2 or on Unit.leader.
            case 1:
                Dialogue movePathA = new Dialogue();
                movePathA.setFocus(Level.findUnit(1, 0));
                movePathA.setText(Storage.getString(327689), 1, 1, 0, 0);
                movePathA.position = 0;
                Board.pushPopup(movePathA);
                break;
            case 2:
                Dialogue movePathB = new Dialogue();
                movePathB.setFocus(Level.findUnit(11, 0));
                movePathB.setText(Storage.getString(327690), 1, 1, 0, 0);
                movePathB.position = 0;
                Board.pushPopup(movePathB);
                break;
            case 3:
                Dialogue movePathC = new Dialogue();
                movePathC.setFocus(Unit.leader);
                movePathC.setText(Storage.getString(327691), 1, 1, 0, 0);
                movePathC.position = 0;
                Board.pushPopup(movePathC);
                break;
            case 4:
                Dialogue movePathD = new Dialogue();
                movePathD.setFocus(Level.findUnit(2, 1));
                movePathD.setText(Storage.getString(327692), 1, 1, 0, 0);
                movePathD.position = 0;
                Board.pushPopup(movePathD);
                break;
            // Events 5 and 6 come from updateLevelRules' rating checks. They show their text with
            // a delay of 200 and carry no eventCode, so handling them does not end the level.
            case 5:
                Dialogue GAMEOVERLOSE = new Dialogue();
                GAMEOVERLOSE.setText(Storage.getString(327685), 1, 1, 0, 0);
                GAMEOVERLOSE.position = 2;
                GAMEOVERLOSE.delay = 200;
                Board.pushPopup(GAMEOVERLOSE);
                break;
            case 6:
                Dialogue GAMEOVERWIN = new Dialogue();
                GAMEOVERWIN.setText(Storage.getString(327684), 1, 1, 0, 0);
                GAMEOVERWIN.position = 2;
                GAMEOVERWIN.delay = 200;
                Board.pushPopup(GAMEOVERWIN);
                break;
            // Event 7 is fired by level 1's rule in updateLevelRules. Its eventCode of 11 is the
            // same one loadLevelData gives level 1's second opening dialogue.
            case 7:
                Dialogue unitGetsError = new Dialogue();
                unitGetsError.setFocus(Level.findUnit(12, 0));
                unitGetsError.setText(Storage.getString(65605), 1, 1, 0, 0);
                unitGetsError.position = 0;
                unitGetsError.eventCode = 11;
                Board.pushPopup(unitGetsError);
                break;
            case 8:
                Dialogue typeFourteenAtWork = new Dialogue();
                typeFourteenAtWork.setFocus(Level.findUnit(14, 0));
                typeFourteenAtWork.setText(Storage.getString(327686), 1, 1, 0, 0);
                typeFourteenAtWork.position = 0;
                Board.pushPopup(typeFourteenAtWork);
                break;
            case 9:
                Dialogue typeThirteenAtWork = new Dialogue();
                typeThirteenAtWork.setFocus(Level.findUnit(13, 0));
                typeThirteenAtWork.setText(Storage.getString(327687), 1, 1, 0, 0);
                typeThirteenAtWork.position = 0;
                Board.pushPopup(typeThirteenAtWork);
                break;
            // Events 10 and 11 come from the weather checks in updateLevelRules.
            case 10:
                Dialogue RAINTIME = new Dialogue();
                RAINTIME.setText(Storage.getString(327693), 1, 1, 0, 0);
                RAINTIME.position = 0;
                Board.pushPopup(RAINTIME);
                break;
            case 11:
                Dialogue SNOWTIME = new Dialogue();
                SNOWTIME.setText(Storage.getString(327694), 1, 1, 0, 0);
                SNOWTIME.position = 0;
                Board.pushPopup(SNOWTIME);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the catalog's starting units of each type to the level, with a
     * random variant for each when {@code randomVariants} is set. Type 0 is skipped
     * when the leader unit already exists.
     */
    public static final void spawnInitialEntities(boolean randomVariants)
    {
        // The loop covers types 0 to 14 and starts at 1 when Unit.leader already exists. The inner
        // loop uses UnitCatalog.stats[t][2] as the number of units per type, so a type with 3
        // there gets three units and one with 0 gets none.
        for(int t = (Unit.leader == null) ? 0 : 1; t < 15; t++)
        {
            for(int n = 0; n < UnitCatalog.stats[t][2]; n++)
            {
                // With randomVariants set, a random variant from 0 to the type's default variant is
                // chosen for each unit. Without it, every unit gets the default variant.
                int variant = randomVariants ? Storage.randomBetween(0, UnitCatalog.defaultVariant(t)) : UnitCatalog.defaultVariant(t);
                // Type 5 is spawned with 1 as the third argument, while every other type uses 0.
                // The type 5 unit is also checked after it is added to the level.
                if(t == 5)
                {
                    Unit air = Unit.spawn(t, variant, 1, false);
                    Game.level.addUnit(air);
                    // reset(0) runs only when needsReset reports true, and only after the unit has
                    // been added to the level.
                    if(air.needsReset())
                    {
                        air.reset(0);
                    }
                }
                else
                {
                    Game.level.addUnit(Unit.spawn(t, variant, 0, false));
                }
            }
        }
    }

    /** Prevents instantiation. */
    private LevelScript() {}
}
