/*
 * Draws and drives the menu side of the carnival MIDlet as a single state machine keyed on the
 * shared static Carnival.state. Each paint() clears the screen and runs one state's branch:
 * loading and medal splashes, the main and pause menus, instructions, top scores, the submit
 * prompt, the country picker and the hand-off states that start or resume play on
 * carnival.gameCanvas. keyPressed() and handleFire() only change the state, selection indexes and
 * page. The next repaint, which refresh() requests, shows the change. Some paint branches also
 * switch state themselves, reload images and music through releaseResources() and
 * loadIntroResources(), or swap the current Displayable. loadScores() fills the six-slot score
 * table from a delimited string.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

// The main menu...
public final class CarnivalScreen extends FullCanvas {

    /**
     * Owning MIDlet; gives access to the display, font, screen size, music player, profile and the
     * other screens this class switches between.
     */
    Carnival carnival;

    // Set to 3 once a score string has been parsed
    int parseState;


    /**
     * Number of pages in the message last passed to drawPagedText; recomputed on every call and
     * read back by the page clamp there.
     */
    int pageCount;
    /**
     * Selected cell in the 2x2 game grid of state 3: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right. State 7778 turns it into gameCanvas.level as gameIndex + 1.
     */
    int gameIndex;
    /**
     * Highlighted row in the instructions list of state 21; handleFire adds it to 210 to open that
     * game's help page, then resets it to 0.
     */
    int gameSelection;
    /**
     * Splash drawn in state 0; loaded only in the constructor and dropped by releaseResources().
     */
    Image loadingImage;
    /**
     * Background of the intro screen in state 1; loaded in the constructor.
     */
    Image introImage;
    /**
     * Full-screen background shared by almost every menu state; loaded by loadIntroResources() and
     * by state 11112, not by the constructor.
     */
    Image introBackground;
    /**
     * Panel drawn at y 103 behind the menu text.
     */
    Image menuBackground;
    /**
     * Hand picture drawn at (57, 75) on every menu screen.
     */
    Image handImage;
    /**
     * Picture of the four game tiles, drawn at (14, 105) on the intro and game-select screens.
     */
    Image levelsImage;
    /**
     * Frame drawn over the chosen tile in state 3.
     */
    Image selectedImage;
    /**
     * Current page for drawPagedText. Key handlers move it freely and handleFire sets it to 0;
     * drawPagedText clamps it into 1..pageCount before use.
     */
    public int page = 0;
    /**
     * Loading-bar and splash timer, advanced by 5 on each paint of states 0, 8888 and 88888. It is
     * reset on reaching 120, so it stays below the byte limit of 127.
     */
    byte progress = 0;
    /**
     * When true, Up, Down, Left, Right and Fire are ignored; '*' and '#' are not checked against
     * it.
     */
    boolean keysBlocked;
    /**
     * True only after '*' on the submit prompt; handleFire in state 99999 reads it to choose
     * between submitting the score and returning to the menu.
     */
    boolean submitting;
    /**
     * Set when state 15 rebuilds the menu after a pause. State 20 then skips the intro text and
     * returns straight to the game canvas; PLAY AGAIN and NEW GAME clear it.
     */
    boolean hasContinue;
    /**
     * Slots 0 to 4 are the shown top five; slot 5 holds the latest game score, which the '#' and
     * country handlers compare against the first five.
     */
    int[] topScores = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Names matching topScores slot for slot; only the first five are drawn.
     */
    String[] topNames = new String[]{"A", "B", "C", "D", "E", "F"};
    /**
     * Label 0 is replaced with "PLAY AGAIN" or "CONTINUE", and handleFire branches on that text.
     * Label 2 toggles between "SOUND ON" and "SOUND OFF" and is the only record of which way the
     * toggle went. Indexes 1 and 3 to 6 map to states 21 and 23 to 26 by adding 20.
     */
    String[] mainMenuItems = new String[]{"START GAME", "INSTRUCTIONS", "SOUND ON", "TOP SCORE", "GLOBAL SCORECARD", "ABOUT ACMEGAMES", "EXIT"};
    /**
     * Rows of the pause menu in state 100; handleFire switches on the index, so reordering these
     * changes what each row does.
     */
    String[] pauseMenuItems = new String[]{"CONTINUE", "NEW GAME", "MAIN MENU", "EXIT"};
    /**
     * Rows of the instructions list; the order must match the help states 210 to 213.
     */
    String[] gameNames = new String[]{"Duck Shoot", "Whack a Rat", "Arm Wrestling", "Strong Man"};
    /**
     * Lines handed to drawPagedText; rebuilt on each paint of a text state.
     */
    String[] messageLines;
    int mainMenuSelection;
    int pauseMenuSelection;
    /**
     * Holds 0 while the menus own the screen and 2 once play is handed to the game canvas; state
     * 23 draws only while it is 0.
     */
    int screenMode;
    /**
     * Letters for the country picker's index strip, one per group in countries.
     */
    String[] alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    /**
     * 26 groups in letter order, A to Z; each ends with "other", and groups with no entries hold
     * just that. countryGroup indexes this array and countryIndex indexes a group.
     */
    String[][] countries;
    /**
     * Selected letter group, wrapped within 0..25 by Left and Right.
     */
    int countryGroup;
    /**
     * Selected row within countries[countryGroup]; reset to 0 on every group change because the
     * groups differ in length.
     */
    int countryIndex;
    /**
     * Highlighted box on the three-box screen of state 7777, wrapped within 0..2 by Up and Down.
     */
    int optionIndex;

    public CarnivalScreen(Carnival carnival) {
        super();
        this.carnival = carnival;
        // Row order matters: each group's letter is alphabet[group], so inserting or removing a
        // group breaks the 0..25 wrap in keyPressed and the letter strip in paint.
        this.countries = new String[][]{{
                "Algeria", "Argentina", "Armenia", "Australia", "Austria",
                "Azerbaijan", "other"}, {
                "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana",
                "Brazil", "Brunei", "Bulgaria", "other"}, {
                "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia",
                "Cuba", "Cyprus", "Czech Republic", "other"}, {
                "Denmark",
                "other"}, {
                "Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, {
                "Finland",
                "France", "other"}, {
                "Germany", "Ghana", "Greece", "other"}, {
                "Hong Kong", "Hungary", "other"}, {
                "India", "Indonesia", "Iran", "Ireland",
                "Israel", "Italy", "other"}, {
                "Jamaica", "Japan", "Jordan",
                "other"}, {
                "Kazakhstan", "Kenya", "Kuwait", "other"}, {
                "Latvia",
                "Lebanon", "Libya", "Lithuania", "other"}, {
                "Macao", "Macedonia",
                "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, {
                "Namibia",
                "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway",
                "other"}, {
                "Oman", "other"}, {
                "Pakistan", "Paraguay", "Peru",
                "Philippines", "Poland", "Portugal", "other"}, {
                "Qatar", "other"}, {
                "Romania", "Russia", "other"}, {
                "Saudi Arabia", "Serbia", "Singapore", "Slovakia",
                "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden",
                "Switzerland", "Syria", "other"}, {
                "Taiwan", "Tanzania",
                "Thailand", "Turkey", "other"}, {
                "Uganda", "Ukraine", "United Arab Emirates",
                "United Kingdom", "United States", "Uruguay", "other"}, {
                "Venezuela", "Vietnam", "other"}, {"other"}, {"other"}, {
                "Yemen",
                "other"}, {
                "Zambia", "Zimbabwe", "other"}};

        // Only the images for the first screens are loaded here; the menu images come later from
        // loadIntroResources() or state 11112. If one load throws, the images after it stay null.
        try {
            loadingImage = Image.createImage("/loading.png");
            introImage = Image.createImage("/intro.png");
            handImage = Image.createImage("/imghand.png");
            levelsImage = Image.createImage("/imglevels.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Music is stopped and closed, with its stream, before its references are dropped. A null
     * player is ignored by the empty catch.
     */
    public final void releaseResources() {
        try {
            // stop() comes before close() and before the stream is closed, so the player is not
            // left reading a closed stream.
            carnival.music.stop();
            carnival.music.close();
            carnival.musicStream.close();
        } catch (Exception e) {
        }

        loadingImage = null;
        introImage = null;
        introBackground = null;
        menuBackground = null;
        handImage = null;
        levelsImage = null;
        selectedImage = null;
        // Clearing the MIDlet's references lets the player and stream be collected by the
        // System.gc() that follows; loadIntroResources() creates fresh ones.
        carnival.music = null;
        carnival.musicStream = null;
        System.gc();
    }

    /**
     * Stops the running game and builds a fresh intro music player and the menu images. It is
     * called after releaseResources() whenever play hands control back to the menus. Neither
     * loadingImage nor introImage is loaded here.
     */
    void loadIntroResources() {

        // The game is stopped before the intro music is created, so the game's own activity ends
        // before the menu takes over.
        carnival.gameCanvas.stopGame();

        try {
            carnival.musicStream = this.getClass().getResourceAsStream("/intro.mid");
            // The player is only realized, not started. Each music-playing paint branch calls
            // start() while soundMode is 0, and in MMAPI start() on a player that is already
            // started does nothing.
            carnival.music = Manager.createPlayer(carnival.musicStream, "audio/midi");
            carnival.music.realize();
        } catch (IOException e) {
            // On failure the error is printed and music may stay null; the empty catches around
            // later start() calls absorb the resulting exception.
            System.out.println("" + e);
        } catch (MediaException e) {
            e.printStackTrace();
        }

        try {
            introBackground = Image.createImage("/intro.png");
            menuBackground = Image.createImage("/menubg.png");
            handImage = Image.createImage("/imghand.png");
            levelsImage = Image.createImage("/imglevels.png");
            selectedImage = Image.createImage("/imgselected.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the branch for the current Carnival.state. Several branches also advance timers, change
     * state, swap the current Displayable or reload resources, so paint is part of the control
     * flow, not only drawing.
     */
    public final void paint(Graphics g) {
        g.setFont(carnival.font);
        g.setColor(0, 0, 0);
        // A fixed 250 by 320 area is cleared to black before any branch draws.
        g.fillRect(0, 0, 250, 320);

        switch (Carnival.state) {
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, carnival.width, carnival.height);
                // Loading screen: the splash sits centered on white, with a 120-pixel progress bar
                // 20 pixels above the bottom edge.
                g.drawImage(loadingImage, carnival.width / 2, carnival.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 255, 255);
                g.fillRect(carnival.width / 2 - 60, carnival.height - (20), 120, 10);
                g.setColor(255, 0, 0);
                // Each paint widens the red bar by 5 pixels, so the bar fills after 24 paints (24
                // * 5 = 120).
                progress += 5;
                g.fillRect(carnival.width / 2 - 60, carnival.height - (20), progress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(carnival.width / 2 - 60, carnival.height - (20), 120, 10);
                if (progress >= 120) {
                    progress = 0;
                    // Profile stage picks the next screen: 0 goes to the intro (state 1) and 1
                    // goes to the medal splash (8888). Any other value paints a black strip and
                    // returns early, leaving state 0 with progress reset, so the bar starts again.
                    switch (carnival.profile.stage) {
                        case 0:
                            Carnival.state = 1;
                            break;
                        case 1:
                            Carnival.state = 8888;
                            break;
                        default:
                            g.setColor(0, 0, 0);
                            g.fillRect(0, 300, 240, 20);
                            return;
                    }
                }
                break;
            case 1:
                try {
                    // soundMode 0 means sound on; an unset or failed player throws here and the
                    // empty catch lets the screen draw anyway.
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }
                // Intro screen, left by Fire through handleFire, which moves to 11112 to load the
                // menu images.
                g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(levelsImage, 14, 105, Graphics.LEFT | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                break;
            case 2:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }
                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                // Rows are 20 pixels apart from y 140; the row equal to mainMenuSelection uses the
                // highlight font.
                for (int i = 0; i < mainMenuItems.length; i++) {
                    if (i != mainMenuSelection) {
                        Text.draw(g, mainMenuItems[i], carnival.width / 2, 140 + (i * 20), Graphics.LEFT | Graphics.TOP, Text.plain);
                    } else {
                        Text.draw(g, mainMenuItems[i], carnival.width / 2, 140 + (i * 20), Graphics.LEFT | Graphics.TOP, Text.highlight);
                    }
                }
                break;
            case 3:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }
                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(levelsImage, 14, 105, Graphics.LEFT | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                // Game-select grid: each case draws the selection frame over one tile and a black
                // label strip under it. Left and right columns sit at x 11 and 121, and top and
                // bottom rows at y 102 and 201.
                switch (gameIndex) {
                    case 0:
                        g.drawImage(selectedImage, 11, 102, Graphics.LEFT | Graphics.TOP);
                        g.setColor(0, 0, 0);
                        g.fillRect(14, 139, 106, 22);
                        Text.draw(g, "Duck Shoot", 67, 145, Graphics.LEFT | Graphics.TOP, Text.plain);
                        break;
                    case 1:
                        g.drawImage(selectedImage, 121, 102, Graphics.LEFT | Graphics.TOP);
                        g.setColor(0, 0, 0);
                        g.fillRect(124, 139, 106, 22);
                        Text.draw(g, "Whack a Rat", 177, 145, Graphics.LEFT | Graphics.TOP, Text.plain);
                        break;
                    case 2:
                        g.drawImage(selectedImage, 11, 201, Graphics.LEFT | Graphics.TOP);
                        g.setColor(0, 0, 0);
                        g.fillRect(14, 238, 106, 22);
                        Text.draw(g, "Arm Wrestling", 67, 244, Graphics.LEFT | Graphics.TOP, Text.plain);
                        break;
                    case 3:
                        g.drawImage(selectedImage, 121, 201, Graphics.LEFT | Graphics.TOP);
                        g.setColor(0, 0, 0);
                        g.fillRect(124, 238, 106, 22);
                        Text.draw(g, "Strong Man", 177, 244, Graphics.LEFT | Graphics.TOP, Text.plain);
                        break;
                    // An out-of-range gameIndex blacks out the bottom strip and returns before the
                    // outer break.
                    default:
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 300, 240, 20);
                        return;
                }
                break;

            // States 9 and 10 show only the background; Fire in either moves to the submit prompt,
            // state 13.
            case 9:
                g.drawImage(introBackground, carnival.width / 2, carnival.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 10:
                g.drawImage(introBackground, carnival.width / 2, carnival.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 13:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, carnival.width, carnival.height);
                g.drawImage(introBackground, carnival.width / 2, carnival.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                // Submit prompt: '*' (Yes) opens name entry with submitting set, and '#' (No) goes
                // through the top-five check in keyPressed.
                messageLines = new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier", "networks and handset", "compatibility.)"};
                drawPagedText(g, messageLines, 130, 10, 12, Text.plain);
                Text.draw(g, "No(#)", carnival.width - 25, carnival.height - 15, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "Yes(*)", 35, carnival.height - 15, Graphics.LEFT | Graphics.TOP, Text.plain);
                break;
            case 15:
                // The loop body runs once, ending at its break. State 15 returns from a pause: the
                // menu is rebuilt with "CONTINUE" as item 0 and control goes to the pause menu.
                while (true) {
                    drawLoading(g);
                    // Release comes before reload, so the old player and images can be collected
                    // before the new ones are created.
                    releaseResources();

                    // Reloading resources here..
                    loadIntroResources();
                    mainMenuItems[0] = "CONTINUE";
                    // hasContinue makes state 20 resume the paused game instead of showing the
                    // intro text.
                    hasContinue = true;

                    pauseMenuSelection = 0;
                    Carnival.state = 100; // pause menu

                    screenMode = 0;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                }
                break;
            case 16:
                // End of a game that leads to the submit prompt, state 13; item 0 becomes "PLAY
                // AGAIN", so Fire on it starts a new round.
                while (true) {
                    drawLoading(g);
                    // Release resources here..
                    releaseResources();

                    // Reloading resources here..
                    loadIntroResources();
                    mainMenuItems[0] = "PLAY AGAIN";

                    Carnival.state = 13;

                    screenMode = 0;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                }
                break;

            case 17:
                // Same rebuild, ending on state 9. Here the loading text is drawn after the reload
                // rather than before it.
                while (true) {
                    // Release resources here..
                    releaseResources();

                    // Reloading resources here..
                    loadIntroResources();

                    drawLoading(g);
                    mainMenuItems[0] = "PLAY AGAIN";
                    screenMode = 0;
                    Carnival.state = 9;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                }
                break;

            case 18:
                // Same rebuild, ending on state 10.
                while (true) {
                    drawLoading(g);
                    // Release resources here..
                    releaseResources();

                    // Reloading resources here..
                    loadIntroResources();

                    mainMenuItems[0] = "PLAY AGAIN";
                    screenMode = 0;
                    Carnival.state = 10;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                }
                break;
            case 19:
                // Same rebuild as state 16, ending on the submit prompt, state 13.
                while (true) {
                    drawLoading(g);
                    // Release resources here..
                    releaseResources();

                    // Reloading resources here..
                    loadIntroResources();

                    mainMenuItems[0] = "PLAY AGAIN";
                    screenMode = 0;
                    Carnival.state = 13;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                }
                break;
            case 20:
                // With a paused game pending, this state hands the screen straight back to the
                // game canvas and draws nothing.
                if (hasContinue) {
                    screenMode = 2;
                    carnival.display.setCurrent(carnival.gameCanvas);
                } else {
                    try {
                        if (carnival.soundMode == 0) {
                            carnival.music.start();
                        }
                    } catch (Exception e) {
                    }

                    g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                    messageLines = new String[]{"Ladies and Gentlemen!",
                                                "Step right up and",
                                                "participate in our games",
                                                "of merriment and mayhem.",
                                                "Impress the ladies",
                                                "with your strength at",
                                                "'Strong Arm' or just",
                                                "flex those forearms with",
                                                "Bonzo the Clown in a keen",
                                                "bout of 'Arm Wrestling'.",
                                                "If you are more suited",
                                                "to skill than strength,",
                                                "go for 'Duck Shoot' or",
                                                "just test your reflexes",
                                                "with 'Whack-a-rat'.",
                                                "There is something",
                                                "for everyone at ",
                                                "the Carnival Games."};
                    // 18 intro lines at 9 per page give 2 pages, starting at y 135; Up and Down
                    // move between them and Fire goes to game select, state 3.
                    drawPagedText(g, messageLines, 135, 9, 15, Text.plain);
                }
                break;
            case 21:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                Text.draw(g, "INSTRUCTIONS", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                // Game names sit 20 pixels apart from y 165 under the heading, with the
                // gameSelection row highlighted.
                for (int i = 0; i < gameNames.length; i++) {
                    if (i != gameSelection) {
                        Text.draw(g, gameNames[i], carnival.width / 2, 165 + (i * 20), Graphics.LEFT | Graphics.TOP, Text.plain);
                    } else {
                        Text.draw(g, gameNames[i], carnival.width / 2, 165 + (i * 20), Graphics.LEFT | Graphics.TOP, Text.highlight);
                    }
                }
                break;
            case 23:
                // The score table draws only while screenMode is 0, that is, while the menus own
                // the screen.
                if (screenMode == 0) {
                    try {
                        if (carnival.soundMode == 0) {
                            carnival.music.start();
                        }
                    } catch (Exception e) {
                    }

                    g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                    int topScore_yOffset = 170;
                    Text.draw(g, "TOP SCORE", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                    Text.draw(g, "Top 5", 20, 155, 0, Text.plain);
                    Text.draw(g, "Name", 75, 155, 0, Text.plain);
                    Text.draw(g, "Score", 145, 155, 0, Text.plain);
                    // topScores.length - 1 rows, that is 5, are drawn, so the scratch slot 5 is
                    // never shown. Rows sit 20 pixels apart from y 170, each with a white rule 3
                    // pixels above it.
                    for (int j = 0; j < (topScores.length - 1); j++) {
                        g.setColor(255, 255, 255);
                        g.drawLine(20, topScore_yOffset - 3, carnival.width - 20, topScore_yOffset - 3);
                        Text.draw(g, "" + (j + 1), 25, topScore_yOffset + 2, 0, Text.plain);
                        Text.draw(g, "" + topNames[j], 75, topScore_yOffset + 2, 0, Text.plain);
                        Text.draw(g, "" + topScores[j], 145, topScore_yOffset + 2, 0, Text.plain);
                        topScore_yOffset += 20;
                    }
                }
                break;
            case 24:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                messageLines = new String[]{"Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset", "compatibility"};
                // 6 lines at 6 per page form one page, so drawPagedText draws no page arrows. '#'
                // returns to the main menu and Fire opens the help screen in mode 1 through state
                // 12.
                drawPagedText(g, messageLines, 155, 6, 15, Text.plain);
                Text.draw(g, "GLOBAL SCORECARD", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "Back(#)", carnival.width - 40, carnival.height - 20, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "Continue(*)", 20, carnival.height - 20, 0, Text.plain);
                break;
            case 25:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                messageLines = new String[]{"Did you know that Fugu", "is a fatal delicacy?", "Now experience the", "same heart pounding", "but yet deliciously", "prepared menu of games", "@www.acmegames.example.", "What are you waiting for?", "Get Hooked!"};
                Text.draw(g, "ABOUT ACMEGAMES", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                // 9 lines at 10 per page fit on one page at y 145; Fire returns to the main menu.
                drawPagedText(g, messageLines, 145, 10, 15, Text.plain);
                break;
            case 26:
                // Exit
                try {
                    // Music is stopped only when sound is on; the profile is saved before the
                    // MIDlet is destroyed, so progress is written even on exit from the pause
                    // menu.
                    if (carnival.soundMode == 0) {
                        carnival.music.stop();
                    }
                } catch (Exception e) {
                }

                carnival.profile.save();
                carnival.destroyApp(false);
                carnival.notifyDestroyed();

                break;
            case 100:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                // Same layout as the main menu: rows 20 pixels apart from y 140 with the
                // pauseMenuSelection row highlighted.
                for (int i = 0; i < pauseMenuItems.length; i++) {
                    if (i != pauseMenuSelection) {
                        Text.draw(g, pauseMenuItems[i], carnival.width / 2, 140 + (i * 20), Graphics.LEFT | Graphics.TOP, Text.plain);
                    } else {
                        Text.draw(g, pauseMenuItems[i], carnival.width / 2, 140 + (i * 20), Graphics.LEFT | Graphics.TOP, Text.highlight);
                    }
                }
                break;
            case 210:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                Text.draw(g, "Duck Shoot", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                // The help pages 210 to 213 differ only in heading and text; each returns to the
                // main menu on Fire.
                messageLines = new String[]{"Use your mobile", "keypad to shoot as", "many ducks as you", "can in 60 seconds.", "You have 3 attempts", "and your best attempt", "score is carried forward", "to the total scorecard"};
                // 8 lines at 8 per page make one page; the pages below use 6 per page, so 11 lines
                // make 2 pages and 12 lines make 2.
                drawPagedText(g, messageLines, 150, 8, 15, Text.plain);
                break;
            case 211:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                Text.draw(g, "Whack a Rat", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                messageLines = new String[]{"Use the mallet to whack", "the rats that pop up.", "Press the corresponding", "number on the hole where", "the rats appear to give", "them a sound whack.", "You have 60 seconds per", "attempt and the best", "of 3 attempt scores", "is carried forward to", "the total scorecard"};
                drawPagedText(g, messageLines, 165, 6, 15, Text.plain);
                break;
            case 212:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                Text.draw(g, "Arm Wrestling", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                messageLines = new String[]{"Press the joystick / 5", "when the arrow is over", "meter to build up", "your power. When the", "power meter is full,", "rapidly press '0' to", "push against Bonzo", "the Clown.You have", "3 attempts and your", "best attempt score is", "carried forward to", "the total scorecard"};
                drawPagedText(g, messageLines, 165, 6, 15, Text.plain);
                break;
            case 213:
                try {
                    if (carnival.soundMode == 0) {
                        carnival.music.start();
                    }
                } catch (Exception e) {
                }

                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);
                Text.draw(g, "Strong Man", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                messageLines = new String[]{"Press the joystick / 5", "to rapidly build up", "your power meter.", "When you have built", "up enough power, time", "yourself perfectly and", "press '0' to punch the", "target in the centre.", "You have 3 attempts", "and your best attempt", "score is carried forward", "to the total scorecard"};
                drawPagedText(g, messageLines, 165, 6, 15, Text.plain);
                break;
            case 910:
                g.drawImage(introBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(menuBackground, carnival.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.LEFT | Graphics.TOP);

                // This call uses the Text.draw overload with an extra int argument before the
                // font, as the country picker does.
                Text.draw(g, "scorecard", carnival.width / 2, 100, Graphics.LEFT | Graphics.TOP, 0, Text.dim);
                break;

            case 999:
                // Shown while the game canvas takes over on CONTINUE from either menu.
                drawLoading(g);
                break;
            case 7777:
                g.setColor(0,0,0);
                g.fillRect(0,0,240,320);

                g.setColor(255, 0, 0);
                // A red fill marks the box matching optionIndex. The boxes are 60, 60 and 20
                // pixels tall at y 10, 90 and 170, matching the white outlines drawn last.
                switch (optionIndex) {
                    case 0:
                        g.fillRect(5, 10, carnival.width - 10, 60);
                        break;
                    case 1:
                        g.fillRect(5, 90, carnival.width - 10, 60);
                        break;
                    case 2:
                        g.fillRect(5, 170, carnival.width - 10, 20);
                        break;
                }

                // The message lines sit inside the first two boxes and the last line inside the
                // third.
                Text.draw(g, "Thoi gian su dung da het,", carnival.width / 2, 25, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "de choi tiep hay bam vao", carnival.width / 2, 35, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "day de gui tin nhan kich,", carnival.width / 2, 45, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "hoat.", carnival.width / 2, 55, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "Nhap ma so vao day de tiep", carnival.width / 2, 115, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "tuc choi", carnival.width / 2, 125, Graphics.LEFT | Graphics.TOP, Text.plain);
                Text.draw(g, "Thoat", carnival.width / 2, 175, Graphics.LEFT | Graphics.TOP, Text.plain);

                g.setColor(255, 255, 255);
                g.drawRect(5, 10, carnival.width - 10, 60);
                g.drawRect(5, 90, carnival.width - 10, 60);
                g.drawRect(5, 170, carnival.width - 10, 20);
                break;

            case 7778:
                // The score and per-game counts are cleared before reset(), and stage PLAY then
                // starts play on the game canvas.
                carnival.gameCanvas.score = 0;

                for (int i = 0; i < carnival.gameCanvas.counts.length; i++) {
                    carnival.gameCanvas.counts[i] = 0;
                }

                // gameIndex 0..3 maps to game levels 1..4, for example the bottom-right tile (3)
                // starts level 4.
                carnival.gameCanvas.level = gameIndex + 1;
                // Each new round starts on attempt 1.
                carnival.gameCanvas.attempts = 1;
                carnival.gameCanvas.reset();

                /* Start playing... */
                carnival.gameCanvas.stage = GameCanvas.PLAY;
                screenMode = 2;
                carnival.display.setCurrent(carnival.gameCanvas);
                break;

            case 8888:
                // Medal splash before the intro: the same 24-paint timer as the loading bar. When
                // it ends, state becomes 1 and the profile counter goes up by one.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, carnival.width, carnival.height);
                g.drawImage(carnival.profile.medalImage, carnival.width / 2, carnival.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                progress += 5;
                if (progress >= 120) {
                    progress = 0;
                    Carnival.state = 1;
                    carnival.profile.counter += 1;
                }
                break;

            case 9999:
                // Same release-and-reload as states 16 to 19, ending on the scorecard screen,
                // state 910.
                drawLoading(g);
                // Release resources here..
                releaseResources();

                // Reloading resources here..
                loadIntroResources();

                mainMenuItems[0] = "PLAY AGAIN";
                screenMode = 0;
                Carnival.state = 910;
                carnival.display.setCurrent(carnival.mainScreen);
                break;
            case 11112:
                // Reload the menu images
                progress = 0;

                // Every image reference is dropped and collected before the menu images are
                // loaded, so old and new copies are not held in memory together.
                loadingImage = null;
                introImage = null;
                introBackground = null;
                menuBackground = null;
                handImage = null;
                levelsImage = null;
                selectedImage = null;
                System.gc();

                try {
                    introBackground = Image.createImage("/intro.png");
                    menuBackground = Image.createImage("/menubg.png");
                    handImage = Image.createImage("/imghand.png");
                    levelsImage = Image.createImage("/imglevels.png");
                    selectedImage = Image.createImage("/imgselected.png");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.gc();
                // The main menu appears on the next repaint; this branch itself draws nothing but
                // the black clear.
                Carnival.state = 2; // main menu
                break;
            case 88888:
                // Same medal splash as 8888, but it ends on the game intro, state 20; PLAY AGAIN
                // and NEW GAME reach it when the profile stage is 1.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, carnival.width, carnival.height);
                g.drawImage(carnival.profile.medalImage, carnival.width / 2, carnival.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                progress += 5;
                if (progress >= 120) {
                    progress = 0;
                    Carnival.state = 20;
                    carnival.profile.counter += 1;
                }
                break;
            case 99999:
                // Country picker: the heading and the "{" and "}" glyphs frame a strip of 15
                // letter slots, 10 pixels apart from x 50.
                Text.draw(g, "select your country", carnival.width / 2, 10, Graphics.LEFT | Graphics.TOP, 0, Text.alt);
                Text.draw(g, "{", 10, 30, Graphics.LEFT | Graphics.TOP, 0, Text.alt);
                Text.draw(g, "}", carnival.width - 9, 30, Graphics.LEFT | Graphics.TOP, 0, Text.alt);
                for (int slot = 0; slot < 15; slot++) {
                    // For groups 0 to 14 the strip shows a to o and highlights slot countryGroup.
                    if (countryGroup < 15) {
                        if (slot == countryGroup) {
                            Text.draw(g, alphabet[slot], 18 + ((slot * 10) + 32), 30, Graphics.LEFT | Graphics.TOP, 0, Text.alt);
                        } else {
                            Text.draw(g, alphabet[slot], 18 + ((slot * 10) + 32), 30, Graphics.LEFT | Graphics.TOP, 0, Text.dim);
                        }
                    } else if (slot == 14) {
                        // Past 14 the strip scrolls so the selected letter sits in the last slot.
                        // For countryGroup 25, slot 0 shows alphabet[0 + 25 - 14] = l and slot 14
                        // shows z, highlighted.
                        Text.draw(g, alphabet[(slot + (countryGroup - 14))], 18 + ((slot * 10) + 32), 30, Graphics.LEFT | Graphics.TOP, 0, Text.alt);
                    } else {
                        Text.draw(g, alphabet[(slot + (countryGroup - 14))], 18 + ((slot * 10) + 32), 30, Graphics.LEFT | Graphics.TOP, 0, Text.dim);
                    }
                }
                // The group's countries are listed 15 pixels apart from y 50, with the
                // countryIndex row highlighted.
                for (int row = 0; row < countries[countryGroup].length; row++) {
                    if (row == countryIndex) {
                        Text.draw(g, countries[countryGroup][row], carnival.width / 2, 50 + (row * 15), Graphics.LEFT | Graphics.TOP, 0, Text.alt);
                    } else {
                        Text.draw(g, countries[countryGroup][row], carnival.width / 2, 50 + (row * 15), Graphics.LEFT | Graphics.TOP, 0, Text.dim);
                    }
                }


                break;

        }

    }

    /**
     * Only requests a repaint; every timed screen (loading bar, medal splash, scripted state
     * changes) moves forward only when this or another repaint causes paint() to run.
     */
    public final void refresh() {
        repaint();
    }

    public final void keyPressed(int keyCode) {
        // Each direction shares a branch between a negative key code and its number key, for
        // example -1 with 2 for Up.
        switch (keyCode) {
            /* Mobile Edge Keys */
            case -1:
            case KEY_NUM2: // Up
                if (!keysBlocked) {
                    if (Carnival.state == 2) {
                        // Up wraps from the top row to the last, for example from 0 to 0 + 7 - 1 =
                        // 6 in the main menu.
                        if (mainMenuSelection <= 0) {
                            mainMenuSelection += mainMenuItems.length - 1;
                        } else {
                            mainMenuSelection--;
                        }
                    } else if (Carnival.state == 21) {
                        if (gameSelection <= 0) {
                            gameSelection += gameNames.length - 1;
                        } else {
                            gameSelection--;
                        }
                    } else if (Carnival.state == 100) {
                        if (pauseMenuSelection <= 0) {
                            pauseMenuSelection += pauseMenuItems.length - 1;
                        } else {
                            pauseMenuSelection--;
                        }
                    } else if (Carnival.state == 99999) {
                        if (countryIndex <= 0) {
                            countryIndex += countries[countryGroup].length - 1;
                        } else {
                            countryIndex--;
                        }
                    } else if (Carnival.state == 7777) {
                        if (optionIndex > 0) {
                            optionIndex--;
                        } else {
                            optionIndex = 2;
                        }
                    } else if (Carnival.state == 3) {
                        // The grid has two rows, so Up swaps each tile with the one in the same
                        // column of the other row (0 with 2, 1 with 3); Down does the same.
                        switch (gameIndex) {
                            case 0:
                                gameIndex = 2;
                                break;

                            case 1:
                                gameIndex = 3;
                                break;

                            case 2:
                                gameIndex = 0;
                                break;
                            case 3:
                                gameIndex = 1;
                                break;
                        }
                    } else if (Carnival.state == 210
                            || Carnival.state == 211
                            || Carnival.state == 212
                            || Carnival.state == 213
                            || Carnival.state == 20) {
                        // Paged text states only change page here; drawPagedText clamps the value
                        // on the next paint.
                        page--;
                    }
                }
                break;

            case -2:
            case KEY_NUM8: // Down
                if (!keysBlocked) {
                    if (Carnival.state == 2) {
                        // Down wraps from the last row back to 0.
                        if (mainMenuSelection >= mainMenuItems.length - 1) {
                            mainMenuSelection = 0;
                        } else {
                            mainMenuSelection++;
                        }
                    } else if (Carnival.state == 21) {
                        if (gameSelection >= gameNames.length - 1) {
                            gameSelection = 0;
                        } else {
                            gameSelection++;
                        }
                    } else if (Carnival.state == 100) {
                        if (pauseMenuSelection >= pauseMenuItems.length - 1) {
                            pauseMenuSelection = 0;
                        } else {
                            pauseMenuSelection++;
                        }
                    } else if (Carnival.state == 99999) {
                        if (countryIndex >= countries[countryGroup].length - 1) {
                            countryIndex = 0;
                        } else {
                            countryIndex++;
                        }
                    } else if (Carnival.state == 7777) {
                        // Down cycles the three boxes 0, 1, 2, 0.
                        if (optionIndex < 2) {
                            optionIndex++;
                        } else {
                            optionIndex = 0;
                        }
                    } else if (Carnival.state == 3) {
                        switch (gameIndex) {
                            case 0:
                                gameIndex = 2;
                                break;

                            case 1:
                                gameIndex = 3;
                                break;

                            case 2:
                                gameIndex = 0;
                                break;
                            case 3:
                                gameIndex = 1;
                                break;
                        }
                    } else if (Carnival.state == 210
                            || Carnival.state == 211
                            || Carnival.state == 212
                            || Carnival.state == 213
                            || Carnival.state == 20) {
                        page++;
                    }
                }
                break;

            case -3:
            case KEY_NUM4: // Left
                if (!keysBlocked) {
                    if (Carnival.state == 99999) {
                        // Left wraps from group 0 to 25 (z); the new group's list starts from its
                        // first row.
                        if (countryGroup <= 0) {
                            countryGroup += 25;
                        } else {
                            countryGroup--;
                        }
                        countryIndex = 0;
                    } else if (Carnival.state == 3) {
                        // Left and Right both swap columns within the row (0 with 1, 2 with 3).
                        switch (gameIndex) {
                            case 0:
                                gameIndex = 1;
                                break;

                            case 1:
                                gameIndex = 0;
                                break;

                            case 2:
                                gameIndex = 3;
                                break;

                            case 3:
                                gameIndex = 2;
                                break;
                        }
                    }
                }
                break;

            case -4:
            case KEY_NUM6: // Right
                if (!keysBlocked) {
                    if (Carnival.state == 99999) {
                        // Right wraps from group 25 back to 0. countryIndex resets so it never
                        // points past a shorter group, for example from a 12-entry S group to the
                        // 2-entry D group.
                        if (countryGroup >= 25) {
                            countryGroup = 0;
                        } else {
                            countryGroup++;
                        }
                        countryIndex = 0;
                    } else if (Carnival.state == 3) {
                        switch (gameIndex) {
                            case 0:
                                gameIndex = 1;
                                break;

                            case 1:
                                gameIndex = 0;
                                break;

                            case 2:
                                gameIndex = 3;
                                break;

                            case 3:
                                gameIndex = 2;
                                break;
                        }
                    }
                }
                break;
            case -5:
            case KEY_NUM5:

                if (!keysBlocked) {
                    // Fire is passed to handleFire outside the result screens. In states 9 and 10
                    // it opens the submit prompt instead, and in 7, 11 and 13 it does nothing.
                    if (Carnival.state != 10
                            && Carnival.state != 7
                            && Carnival.state != 13
                            && Carnival.state != 11
                            && Carnival.state != 9) {
                        handleFire();
                    } else if (Carnival.state == 9 || Carnival.state == 10) {
                        Carnival.state = 13;
                        carnival.display.setCurrent(carnival.mainScreen);
                    }
                }
                break;
            case -6:
            case KEY_STAR:
                // In states 11 and 13 '*' opens the form and sets submitting, which later routes
                // the country choice to the score submission. '*' is not checked against
                // keysBlocked.
                if (Carnival.state == 11) {
                    submitting = true;
                    carnival.display.setCurrent(carnival.saveForm);
                } else if (Carnival.state == 13) {
                    submitting = true;
                    carnival.display.setCurrent(carnival.nameEntry);
                }
                // Outside states 7, 10, 11 and 13, '*' also acts as Fire.
                if (Carnival.state != 10
                        && Carnival.state != 7
                        && Carnival.state != 13
                        && Carnival.state != 11) {
                    handleFire();
                }
                break;
            case KEY_POUND:
            case -7:
                // '#' leaves the global scorecard for the main menu, or declines submission on the
                // prompt.
                if (Carnival.state == 24) {
                    Carnival.state = 2;
                } else if (Carnival.state == 13) {
                    submitting = false;
                    // The latest score goes into the scratch slot 5 either way.
                    topScores[5] = carnival.gameCanvas.score;
                    // A score below all five top scores goes back to the menu; otherwise name
                    // entry opens without submitting. For example, with tops 50, 40, 30, 20 and
                    // 10, a score of 5 returns to the menu and a score of 10 asks for a name.
                    if (carnival.gameCanvas.score < topScores[0]
                            && carnival.gameCanvas.score < topScores[1]
                            && carnival.gameCanvas.score < topScores[2]
                            && carnival.gameCanvas.score < topScores[3]
                            && carnival.gameCanvas.score < topScores[4]) {
                        Carnival.state = 2;
                        carnival.display.setCurrent(carnival.mainScreen);
                    } else {
                        carnival.display.setCurrent(carnival.nameEntry);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the select action for the current state: it picks the next state, sometimes switches
     * the Displayable, and finally resets page so the next paged screen opens on its first page.
     * The state-3 play path returns before that reset after setting page itself.
     */
    private void handleFire() {
        // Help, about and top-score screens all return to the main menu.
        if (Carnival.state == 23
                || Carnival.state == 25
                || Carnival.state == 210
                || Carnival.state == 211
                || Carnival.state == 212
                || Carnival.state == 213) {
            Carnival.state = 2;
        } else if (Carnival.state == 1) {
            Carnival.state = 11112;// go to loading resources
        } else if (Carnival.state == 21) {
            // Instruction rows 0..3 open help states 210..213.
            Carnival.state = 210 + gameSelection;
            gameSelection = 0;
        } else if (Carnival.state == 2) {
            if (mainMenuSelection > 0) {
                // Row 2 toggles sound in place without leaving the menu.
                if (mainMenuSelection == 2) {
                    if (mainMenuItems[2].equals("SOUND ON")) {
                        mainMenuItems[2] = "SOUND OFF";
                        try {
                            // Music is stopped while soundMode is still 0, so the guard passes
                            // before sound is switched off.
                            if (carnival.soundMode == 0) {
                                carnival.music.stop();
                            }
                        } catch (Exception e) {
                        }
                        carnival.soundMode = 1;
                    } else if (mainMenuItems[2].equals("SOUND OFF")) {
                        mainMenuItems[2] = "SOUND ON";
                        try {
                            // soundMode is still 1 at this point, so this start() is skipped; the
                            // next paint of a music state starts the player once soundMode becomes
                            // 0.
                            if (carnival.soundMode == 0) {
                                carnival.music.start();
                            }
                        } catch (Exception e) {
                        }
                        carnival.soundMode = 0;
                    }
                } else {
                    // Other rows map by adding 20: 1 to instructions 21, 3 to top score 23, 4 to
                    // global scorecard 24, 5 to about 25 and 6 to exit 26.
                    Carnival.state = mainMenuSelection + 20;
                }
            } else {
                // Row 0 acts on its current label. The labels exclude one another, so at most one
                // of the three checks below runs.
                if (mainMenuItems[0].equals("PLAY AGAIN")) {
                    hasContinue = false;
                    // Profile stage 1 shows the medal splash before the game intro.
                    if (carnival.profile.stage == 1) {
                        Carnival.state = 88888;
                    } else {
                        Carnival.state = 20;
                        carnival.display.setCurrent(carnival.mainScreen);
                    }
                }

                if (mainMenuItems[0].equals("START GAME")) {
                    Carnival.state = 20;
                    carnival.display.setCurrent(carnival.mainScreen);
                }

                if (mainMenuItems[0].equals("CONTINUE")) {
                    Carnival.state = 999;
                    // The game is resumed before the game canvas is shown; state 999 leaves the
                    // menu canvas on its loading screen.
                    carnival.gameCanvas.resume();
                    screenMode = 2;
                    carnival.display.setCurrent(carnival.gameCanvas);
                }
            }
        } else if (Carnival.state == 20) {
            Carnival.state = 3;
            carnival.display.setCurrent(carnival.mainScreen);
        } else if (Carnival.state == 3) {
            // An unlocked profile gets a limited number of rounds, and each round is counted and
            // saved before play. For example, with tries at 6 the round plays and tries becomes 7;
            // on the next Fire tries is 7 and the three-box screen, state 7777, appears instead.
            if (carnival.profile.locked == 0) {
                if (carnival.profile.tries < 7) {
                    carnival.profile.tries += 1;
                    carnival.profile.save();
                    Carnival.state = 7778;
                    page = 0;
                    return;
                } else {
                    Carnival.state = 7777;
                }
            } else {
                // A locked profile value other than 0 skips the count and always plays.
                Carnival.state = 7778;
            }
            carnival.display.setCurrent(carnival.mainScreen);
        } else if (Carnival.state == 24) {
            Carnival.state = 12;
            carnival.helpScreen.mode = 1;
            carnival.display.setCurrent(carnival.helpScreen);
        } else if (Carnival.state == 100) {
            // Pause rows: 0 resumes, 1 starts a new game (through the medal splash at stage 1), 2
            // goes to the main menu and 3 exits through state 26.
            switch (pauseMenuSelection) {
                case 0:
                    Carnival.state = 999;
                    // enters from -> pressing 5 in pause game screen
                    screenMode = 2;
                    carnival.display.setCurrent(carnival.gameCanvas);
                    break;
                case 1:
                    hasContinue = false;
                    Carnival.state = (carnival.profile.stage == 1) ? 88888 : 20;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                case 2:
                    Carnival.state = 2;
                    carnival.display.setCurrent(carnival.mainScreen);
                    break;
                case 3:
                    Carnival.state = 26;
                    break;

            }
        } else if (Carnival.state == 910) {
            Carnival.state = 13;
            carnival.display.setCurrent(carnival.mainScreen);
        } else if (Carnival.state == 99999) {
            // The picked country is stored on the name-entry screen before any branch below runs.
            carnival.nameEntry.countryName = countries[countryGroup][countryIndex];
            topScores[5] = carnival.gameCanvas.score;
            // A score that equals or beats any of the five top scores is written to the
            // mainScreen's scratch slot 5 together with the entered name.
            if (carnival.gameCanvas.score >= topScores[0]
                    || carnival.gameCanvas.score >= topScores[1]
                    || carnival.gameCanvas.score >= topScores[2]
                    || carnival.gameCanvas.score >= topScores[3]
                    || carnival.gameCanvas.score >= topScores[4]) {
                carnival.mainScreen.topScores[5] = carnival.gameCanvas.score;
                carnival.mainScreen.topNames[5] = carnival.nameEntry.playerName;
                carnival.nameEntry.clear();
            }
            // submitting is true only when '*' opened name entry from the submit prompt, so only
            // that path submits the score.
            if (submitting) {
                Carnival.state = 11;
                carnival.saveForm.submit(carnival.gameCanvas.score, carnival.nameEntry.playerName);
                carnival.display.setCurrent(carnival.saveForm);
            } else {
                Carnival.state = 2;
                carnival.display.setCurrent(carnival.mainScreen);
            }
        }
        page = 0;

    }

    /**
     * Black screen with "LOADING..." centered 18 pixels above the bottom edge, drawn with the
     * system font, not Text.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, carnival.width, carnival.height);
        g.setColor(255, 255, 255);
        g.drawString("LOADING...", carnival.width / 2, (carnival.height - 18), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws one page of message, linesPerPage lines per page, lineHeight pixels apart, starting at
     * y = top. It also clamps the page field, so Up/Down can push page out of range and the next
     * paint pulls it back. message must hold at least one line.
     */
    public final void drawPagedText(Graphics g, String[] message, int top, int linesPerPage, int lineHeight, Image font) {
        // pageCount is the length divided by linesPerPage, rounded up. For example, the 18-line
        // game intro at 15 per page gives 2 pages, and the 7-line submit prompt at 12 per page
        // gives 1.
        if (message.length % linesPerPage == 0) {
            pageCount = message.length / linesPerPage;
        } else {
            pageCount = (message.length / linesPerPage) + 1;
        }
        if (page < 1) {
            page = 1;
        }
        if (page > pageCount) {
            page = pageCount;
        }
        // Line indexes run from (page - 1) * linesPerPage up to page * linesPerPage, for example 9
        // to 17 for page 2 at 9 per page.
        for (int i = (page * linesPerPage) - linesPerPage; i < (page * linesPerPage); i++) {
            // The y value is top plus the line's position on its page times lineHeight. For
            // example, with top 135 and lineHeight 15, the third line of any page lands at
            // 135 + 2 * 15 = 165.
            Text.draw(g, message[i], carnival.width / 2, top + (((i - (page * linesPerPage)) + linesPerPage) * lineHeight), Graphics.LEFT | Graphics.TOP, font);
            if (i == message.length - 1) {
                // Jumping i to 100 ends the loop on the last message line, so a part-filled final
                // page never reads past the array. This stops the loop only while
                // page * linesPerPage is at most 101.
                i = 100;
            }
        }
        // Page arrows: only "}" on the first of several pages, only "{" on the last, both on a
        // middle page, and none when everything fits on one page.
        if (page != 1 || pageCount == 1) {
            if (page == pageCount && pageCount != 1) {
                Text.draw(g, "{", carnival.width - 25, carnival.height - 25, Graphics.LEFT | Graphics.TOP, font);
                return;
            } else if (pageCount > 1) {
                Text.draw(g, "{", carnival.width - 25, carnival.height - 25, Graphics.LEFT | Graphics.TOP, font);
                Text.draw(g, "}", carnival.width - 25, carnival.height - 23, Graphics.LEFT | Graphics.TOP, font);
                return;
            } else {
                return;
            }
        }
        Text.draw(g, "}", carnival.width - 25, carnival.height - 23, Graphics.LEFT | Graphics.TOP, font);
    }

    /**
     * Fills topNames and topScores from one string laid out as
     * name@score/name*score~name^score(name)score!name#score%name&score, optionally followed by $
     * and a code. Each field is cut between the first occurrences of its delimiters, so a name
     * containing one of these characters shifts the fields after it.
     */
    final void loadScores(String string) {
        try {
            // A parse failure jumps to the catch and leaves the slots filled so far updated and
            // the later ones unchanged.
            topNames[0] = string.substring(0, string.indexOf('@'));
            topScores[0] = Integer.parseInt(string.substring(string.indexOf('@') + 1, string.indexOf('/')));

            topNames[1] = string.substring(string.indexOf('/') + 1, string.indexOf('*'));
            topScores[1] = Integer.parseInt(string.substring(string.indexOf('*') + 1, string.indexOf('~')));

            topNames[2] = string.substring(string.indexOf('~') + 1, string.indexOf('^'));
            topScores[2] = Integer.parseInt(string.substring(string.indexOf('^') + 1, string.indexOf('(')));

            topNames[3] = string.substring(string.indexOf('(') + 1, string.indexOf(')'));
            topScores[3] = Integer.parseInt(string.substring(string.indexOf(')') + 1, string.indexOf('!')));

            topNames[4] = string.substring(string.indexOf('!') + 1, string.indexOf('#'));
            topScores[4] = Integer.parseInt(string.substring(string.indexOf('#') + 1, string.indexOf('%')));

            topNames[5] = string.substring(string.indexOf('%') + 1, string.indexOf('&'));
            // With a '$' present, the sixth score ends at '$' and the rest is taken as
            // carnival.code; without one, the sixth score runs to the end of the string.
            if (string.indexOf("$") != -1) {
                topScores[5] = Integer.parseInt(string.substring(string.indexOf('&') + 1, string.indexOf('$')));
                carnival.code = string.substring(string.indexOf('$') + 1, string.length());
            } else {
                topScores[5] = Integer.parseInt(string.substring(string.indexOf('&') + 1, string.length()));
            }

            carnival.code = string.substring(string.indexOf('$') + 1, string.length() - 1);

            // parseState becomes 3 only when every parse above has succeeded, since any exception
            // skips this line.
            parseState = 3;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
