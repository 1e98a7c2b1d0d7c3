package melvotra.gui;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Scanner;

/**
 * Replays a previously recorded file of mouse and key events using the Java
 * Robot class.
 * 
 */
public class RobotExec
{

    private File d_file;
    private boolean d_skipMouseMovements;
    private Robot d_robot;
    private Scanner d_scanner;

    private final String versionNumber = "3.25";

    private final int LEFT_BUTTON = 1024;
    private final int MIDDLE_BUTTON = 2048;
    private final int RIGHT_BUTTON = 4096;

    private final int A = 30;
    private final int B = 48;
    private final int C = 46;
    private final int D = 32;
    private final int E = 18;
    private final int F = 33;
    private final int G = 34;
    private final int H = 35;
    private final int I = 23;
    private final int J = 36;
    private final int K = 37;
    private final int L = 38;
    private final int M = 50;
    private final int N = 49;
    private final int O = 24;
    private final int P = 25;
    private final int Q = 16;
    private final int R = 19;
    private final int S = 31;
    private final int T = 20;
    private final int U = 22;
    private final int V = 47;
    private final int W = 17;
    private final int X = 45;
    private final int Y = 21;
    private final int Z = 44;

    private final int CONTROL = 29;
    private final int L_SHIFT = 42;
    private final int R_SHIFT = 54;
    private final int CAPS_LOCK = 58;
    private final int TAB = 15;

    private final int ZERO = 11;
    private final int ONE = 2;
    private final int TWO = 3;
    private final int THREE = 4;
    private final int FOUR = 5;
    private final int FIVE = 6;
    private final int SIX = 7;
    private final int SEVEN = 8;
    private final int EIGHT = 9;
    private final int NINE = 10;

    private final int N_ZERO = 82;
    private final int N_ONE = 79;
    private final int N_TWO = 80;
    private final int N_THREE = 81;
    private final int N_FOUR = 75;
    private final int N_FIVE = 76;
    private final int N_SIX = 77;
    private final int N_SEVEN = 71;
    private final int N_EIGHT = 72;
    private final int N_NINE = 73;

    private final int ESCAPE = 1;
    private final int F1 = 59;
    private final int F2 = 60;
    private final int F3 = 61;
    private final int F4 = 62;
    private final int F5 = 63;
    private final int F6 = 64;
    private final int F7 = 65;
    private final int F8 = 66;
    private final int F9 = 67;
    private final int F10 = 68;
    private final int F11 = 87;
    private final int F12 = 88;
    private final int N_PERIOD = 83;
    private final int N_PLUS = 78;
    private final int N_MINUS = 74;
    private final int N_MULTIPLY = 55;
    private final int N_DIVIDE = 53;
    private final int NUM_LOCK = 69;
    private final int BACK_SPACE = 14;
    private final int EQUALS = 13;
    private final int MINUS = 12;
    private final int BACK_SLASH = 43;
    private final int CLOSE_BRACKET = 27;
    private final int OPEN_BRACKET = 26;
    private final int ENTER = 28;
    private final int APOSTROPHE = 40;
    private final int SEMICOLON = 39;
    private final int PERIOD = 52;
    private final int COMMA = 51;
    private final int FORWARD_APS = 41;
    private final int ALT = 56;
    private final int SPACE = 57;
    private final int SCROLL_LOCK = 70;

    /**
     * Runs a Java Robot based on a previously recorded file.
     * 
     * @param fileName
     * @param skipMouseMovements
     * @throws FileNotFoundException
     */
    public RobotExec(final String fileName, final boolean skipMouseMovements) throws FileNotFoundException
    {
        this(fileName,skipMouseMovements,null);
    }

    /**
     * Runs a Java Robot based on a previously recorded file.
     * 
     * @param fileName
     * @param skipMouseMovements
     * @throws FileNotFoundException
     */
    public RobotExec(final URL fileName, final boolean skipMouseMovements) throws FileNotFoundException
    {
        this(fileName,skipMouseMovements,null);
    }
    
    public RobotExec(final URL fileName, final boolean skipMouseMovements, guiDialog dlg) throws FileNotFoundException
    {
        try
        {
            d_file = new File(fileName.toURI());
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        execute(fileName.getPath(),skipMouseMovements,dlg);
    }

    public RobotExec(final String fileName, final boolean skipMouseMovements, guiDialog dlg) throws FileNotFoundException
    {
        d_file = new File(fileName);
        execute(fileName,skipMouseMovements,dlg);
    }
    
    private void execute(final String path, final boolean skipMouseMovements, guiDialog dlg) throws FileNotFoundException
    {
        d_skipMouseMovements = skipMouseMovements;
        if (!d_file.exists())
        {
            System.out.println("Invalid File Name: " + path);
            return;
        }

        try
        {
            d_robot = new Robot();
        }
        catch (final AWTException e)
        {
            e.printStackTrace();
        }

        d_scanner = new Scanner(d_file);

        d_robot.setAutoWaitForIdle(true);
 
        if (dlg!=null)
        {
            Thread t = new DlgLauncher(dlg);
            t.start();
            while (t.getState()==Thread.State.RUNNABLE)
                Thread.yield();
        }
        parseEvents();
    }
    
    private class DlgLauncher extends Thread
    {
        private guiDialog d_dlg;
        public DlgLauncher(guiDialog dlg)
        {
            d_dlg = dlg;
        }
        public void run()
        {
            d_dlg.doModal();
        }
    }

    /**
     * Parses the events as read from the file.
     */
    private void parseEvents()
    {
        final String MOUSE_DOWN = "MD";
        final String MOUSE_UP = "MU";
        final String LEFT_DOWN = "LD";
        final String LEFT_UP = "LU";
        final String RIGHT_DOWN = "RD";
        final String RIGHT_UP = "RU";
        final String KEY_DOWN = "KD";
        final String WHEEL = "WH";
        final String MOVE = "MO";

        boolean isN = false;
        boolean button1IsPressed = false;
        boolean button2IsPressed = false;
        boolean button3IsPressed = false;

        // skip everything up to the version number
        while(!d_scanner.next().equals(versionNumber));
        
            while(d_scanner.hasNext())
            {
                // skip the leading value of each event
                d_scanner.nextInt();

                final String event = d_scanner.next();

                final String[] tokens = d_scanner.next().split(",");

                final int delay = Integer.valueOf(tokens[0]);

                if(event.charAt(0) == 'K') // key events
                {
                    isN = tokens[2].equals("N");
                    final int keyCode = getCorrectKeyCode(Integer.parseInt(tokens[1]),isN);
                    if(!d_skipMouseMovements)
                        d_robot.delay(delay);
                    if(event.equals(KEY_DOWN))
                    {
                        d_robot.keyPress(keyCode);
                    }
                    else
                    {
                        d_robot.keyRelease(keyCode);
                    }
                }
                else // mouse events
                {
                    final int x = Integer.parseInt(tokens[1]);
                    final int y = Integer.parseInt(tokens[2]);
                    if((event.equals(MOVE) && !d_skipMouseMovements) || (event.equals(MOVE) && (button1IsPressed || button2IsPressed || button3IsPressed)))
                    {
                        // we need to do this so that the java robot will actually
                        // move/drag the mouse.
                        d_robot.delay(delay);
                        d_robot.mouseMove(x,y);
                        d_robot.waitForIdle();
                    }
                    else
                        if(event.equals(MOUSE_DOWN))
                        {
                            d_robot.mouseMove(x,y); // we need to do this because of how the java robot works
                            d_robot.mousePress(MIDDLE_BUTTON);
                            button2IsPressed = true;
                        }
                        else
                            if(event.equals(MOUSE_UP))
                            {
                                d_robot.delay(delay);
                                d_robot.mouseMove(x,y);
                                d_robot.mouseRelease(MIDDLE_BUTTON);
                                button2IsPressed = false;
                            }
                            else
                                if(event.equals(LEFT_DOWN))
                                {
                                    d_robot.mouseMove(x,y);
                                    d_robot.mousePress(LEFT_BUTTON);
                                    button1IsPressed = true;
                                }
                                else
                                    if(event.equals(LEFT_UP))
                                    {
                                        d_robot.delay(delay);
                                        d_robot.mouseMove(x,y);
                                        d_robot.mouseRelease(LEFT_BUTTON);
                                        button1IsPressed = false;
                                    }
                                    else
                                        if(event.equals(RIGHT_DOWN))
                                        {
                                            d_robot.mouseMove(x,y);
                                            d_robot.mousePress(RIGHT_BUTTON);
                                            button3IsPressed = true;
                                        }
                                        else
                                            if(event.equals(RIGHT_UP))
                                            {
                                                d_robot.delay(delay);
                                                d_robot.mouseMove(x,y);
                                                d_robot.mouseRelease(RIGHT_BUTTON);
                                                button3IsPressed = false;
                                            }
                                            else
                                                if(event.equals(WHEEL))
                                                {
                                                    d_robot.delay(delay);
                                                    d_robot.mouseMove(x,y);
                                                    d_robot.mouseWheel(Integer.parseInt(tokens[3]));
                                                }
                }
            }
          
            // Ensure that all keys/buttons that are being held are released.
            releaseAll();

    }

    /**
     * Releases all keys and buttons. This is done when an end of file is reached
     * to ensure that there are no mouse buttons or keys being pressed when the
     * end of file is reached.
     */
    private void releaseAll()
    {
        // Mouse Buttons
        d_robot.mouseRelease(LEFT_BUTTON);
        d_robot.mouseRelease(MIDDLE_BUTTON);

        // Letters, capital and non-capital all at once!
        d_robot.keyRelease(getCorrectKeyCode(A,true));
        d_robot.keyRelease(getCorrectKeyCode(B,true));
        d_robot.keyRelease(getCorrectKeyCode(C,true));
        d_robot.keyRelease(getCorrectKeyCode(D,true));
        d_robot.keyRelease(getCorrectKeyCode(E,true));
        d_robot.keyRelease(getCorrectKeyCode(F,true));
        d_robot.keyRelease(getCorrectKeyCode(G,true));
        d_robot.keyRelease(getCorrectKeyCode(H,true));
        d_robot.keyRelease(getCorrectKeyCode(I,true));
        d_robot.keyRelease(getCorrectKeyCode(J,true));
        d_robot.keyRelease(getCorrectKeyCode(K,true));
        d_robot.keyRelease(getCorrectKeyCode(L,true));
        d_robot.keyRelease(getCorrectKeyCode(M,true));
        d_robot.keyRelease(getCorrectKeyCode(N,true));
        d_robot.keyRelease(getCorrectKeyCode(O,true));
        d_robot.keyRelease(getCorrectKeyCode(P,true));
        d_robot.keyRelease(getCorrectKeyCode(Q,true));
        d_robot.keyRelease(getCorrectKeyCode(R,true));
        d_robot.keyRelease(getCorrectKeyCode(S,true));
        d_robot.keyRelease(getCorrectKeyCode(T,true));
        d_robot.keyRelease(getCorrectKeyCode(U,true));
        d_robot.keyRelease(getCorrectKeyCode(V,true));
        d_robot.keyRelease(getCorrectKeyCode(W,true));
        d_robot.keyRelease(getCorrectKeyCode(X,true));
        d_robot.keyRelease(getCorrectKeyCode(Y,true));
        d_robot.keyRelease(getCorrectKeyCode(Z,true));

        // Special Characters
        d_robot.keyRelease(getCorrectKeyCode(CONTROL,true));
        d_robot.keyRelease(getCorrectKeyCode(L_SHIFT,true));
        d_robot.keyRelease(getCorrectKeyCode(R_SHIFT,true));
        d_robot.keyRelease(getCorrectKeyCode(CAPS_LOCK,true));
        d_robot.keyRelease(getCorrectKeyCode(TAB,true));

        // Number Keys immediately above the letters
        d_robot.keyRelease(getCorrectKeyCode(ZERO,true));
        d_robot.keyRelease(getCorrectKeyCode(ONE,true));
        d_robot.keyRelease(getCorrectKeyCode(TWO,true));
        d_robot.keyRelease(getCorrectKeyCode(THREE,true));
        d_robot.keyRelease(getCorrectKeyCode(FOUR,true));
        d_robot.keyRelease(getCorrectKeyCode(FIVE,true));
        d_robot.keyRelease(getCorrectKeyCode(SIX,true));
        d_robot.keyRelease(getCorrectKeyCode(SEVEN,true));
        d_robot.keyRelease(getCorrectKeyCode(EIGHT,true));
        d_robot.keyRelease(getCorrectKeyCode(NINE,true));

        // Number pad characters, with and without num-lock.
        d_robot.keyRelease(getCorrectKeyCode(N_ZERO,true));
        d_robot.keyRelease(getCorrectKeyCode(N_ONE,true));
        d_robot.keyRelease(getCorrectKeyCode(N_TWO,true));
        d_robot.keyRelease(getCorrectKeyCode(N_THREE,true));
        d_robot.keyRelease(getCorrectKeyCode(N_FOUR,true));
        d_robot.keyRelease(getCorrectKeyCode(N_FIVE,true));
        d_robot.keyRelease(getCorrectKeyCode(N_SIX,true));
        d_robot.keyRelease(getCorrectKeyCode(N_SEVEN,true));
        d_robot.keyRelease(getCorrectKeyCode(N_EIGHT,true));
        d_robot.keyRelease(getCorrectKeyCode(N_NINE,true));

        d_robot.keyRelease(getCorrectKeyCode(N_ZERO,true));
        d_robot.keyRelease(getCorrectKeyCode(N_ONE,false));
        d_robot.keyRelease(getCorrectKeyCode(N_TWO,false));
        d_robot.keyRelease(getCorrectKeyCode(N_THREE,false));
        d_robot.keyRelease(getCorrectKeyCode(N_FOUR,false));
        d_robot.keyRelease(getCorrectKeyCode(N_FIVE,false));
        d_robot.keyRelease(getCorrectKeyCode(N_SIX,false));
        d_robot.keyRelease(getCorrectKeyCode(N_SEVEN,false));
        d_robot.keyRelease(getCorrectKeyCode(N_EIGHT,false));
        d_robot.keyRelease(getCorrectKeyCode(N_NINE,false));

        // Function Keys
        d_robot.keyRelease(getCorrectKeyCode(ESCAPE,true));
        d_robot.keyRelease(getCorrectKeyCode(F1,true));
        d_robot.keyRelease(getCorrectKeyCode(F2,true));
        d_robot.keyRelease(getCorrectKeyCode(F3,true));
        d_robot.keyRelease(getCorrectKeyCode(F4,true));
        d_robot.keyRelease(getCorrectKeyCode(F5,true));
        d_robot.keyRelease(getCorrectKeyCode(F6,true));
        d_robot.keyRelease(getCorrectKeyCode(F7,true));
        d_robot.keyRelease(getCorrectKeyCode(F8,true));
        d_robot.keyRelease(getCorrectKeyCode(F9,true));
        d_robot.keyRelease(getCorrectKeyCode(F10,true));
        d_robot.keyRelease(getCorrectKeyCode(F11,true));
        d_robot.keyRelease(getCorrectKeyCode(F12,true));

        d_robot.keyRelease(getCorrectKeyCode(N_PERIOD,true));
        d_robot.keyRelease(getCorrectKeyCode(N_PERIOD,false));
        d_robot.keyRelease(getCorrectKeyCode(N_PLUS,true));
        d_robot.keyRelease(getCorrectKeyCode(N_MINUS,true));
        d_robot.keyRelease(getCorrectKeyCode(N_MULTIPLY,true));
        d_robot.keyRelease(getCorrectKeyCode(N_MULTIPLY,false));
        d_robot.keyRelease(getCorrectKeyCode(N_DIVIDE,true));
        d_robot.keyRelease(getCorrectKeyCode(N_DIVIDE,false));
        d_robot.keyRelease(getCorrectKeyCode(NUM_LOCK,true));

        d_robot.keyRelease(getCorrectKeyCode(BACK_SPACE,true));
        d_robot.keyRelease(getCorrectKeyCode(EQUALS,true));
        d_robot.keyRelease(getCorrectKeyCode(MINUS,true));
        d_robot.keyRelease(getCorrectKeyCode(BACK_SLASH,true));
        d_robot.keyRelease(getCorrectKeyCode(CLOSE_BRACKET,true));
        d_robot.keyRelease(getCorrectKeyCode(OPEN_BRACKET,true));
        d_robot.keyRelease(getCorrectKeyCode(ENTER,true));
        d_robot.keyRelease(getCorrectKeyCode(APOSTROPHE,true));
        d_robot.keyRelease(getCorrectKeyCode(SEMICOLON,true));
        d_robot.keyRelease(getCorrectKeyCode(PERIOD,true));
        d_robot.keyRelease(getCorrectKeyCode(COMMA,true));
        d_robot.keyRelease(getCorrectKeyCode(FORWARD_APS,true));
        d_robot.keyRelease(getCorrectKeyCode(ALT,true));
        d_robot.keyRelease(getCorrectKeyCode(SPACE,true));
        d_robot.keyRelease(getCorrectKeyCode(SCROLL_LOCK,true));
    }

    /**
     * Converts the numerical values to correct keycodes as needed by the Java
     * Robot.
     * 
     * @param key
     *            value which represents the keycode in the file.
     * @param isN
     *            whether the number pad key is read with num-lock on.
     * @return The Java Robot equivalent of the keycode.
     */
    private int getCorrectKeyCode(final int key, final boolean isN)
    {
        switch(key)
        {
        // The letter keys
            case A:
                return KeyEvent.VK_A;
            case B:
                return KeyEvent.VK_B;
            case C:
                return KeyEvent.VK_C;
            case D:
                return KeyEvent.VK_D;
            case E:
                return KeyEvent.VK_E;
            case F:
                return KeyEvent.VK_F;
            case G:
                return KeyEvent.VK_G;
            case H:
                return KeyEvent.VK_H;
            case I:
                return KeyEvent.VK_I;
            case J:
                return KeyEvent.VK_J;
            case K:
                return KeyEvent.VK_K;
            case L:
                return KeyEvent.VK_L;
            case M:
                return KeyEvent.VK_M;
            case N:
                return KeyEvent.VK_N;
            case O:
                return KeyEvent.VK_O;
            case P:
                return KeyEvent.VK_P;
            case Q:
                return KeyEvent.VK_Q;
            case R:
                return KeyEvent.VK_R;
            case S:
                return KeyEvent.VK_S;
            case T:
                return KeyEvent.VK_T;
            case U:
                return KeyEvent.VK_U;
            case V:
                return KeyEvent.VK_V;
            case W:
                return KeyEvent.VK_W;
            case X:
                return KeyEvent.VK_X;
            case Y:
                return KeyEvent.VK_Y;
            case Z:
                return KeyEvent.VK_Z;
            case CONTROL:
                return KeyEvent.VK_CONTROL;
            case L_SHIFT:
                return KeyEvent.VK_SHIFT;
            case R_SHIFT:
                return KeyEvent.VK_SHIFT;
            case CAPS_LOCK:
                return KeyEvent.VK_CAPS_LOCK;
            case TAB:
                return KeyEvent.VK_TAB;
            // The number keys
            case ZERO:
                return KeyEvent.VK_0;
            case ONE:
                return KeyEvent.VK_1;
            case TWO:
                return KeyEvent.VK_2;
            case THREE:
                return KeyEvent.VK_3;
            case FOUR:
                return KeyEvent.VK_4;
            case FIVE:
                return KeyEvent.VK_5;
            case SIX:
                return KeyEvent.VK_6;
            case SEVEN:
                return KeyEvent.VK_7;
            case EIGHT:
                return KeyEvent.VK_8;
            case NINE:
                return KeyEvent.VK_9;
            // The number pad characters
            case N_ZERO:
                return isN?KeyEvent.VK_NUMPAD0:KeyEvent.VK_INSERT;
            case N_ONE:
                return isN?KeyEvent.VK_NUMPAD1:KeyEvent.VK_END;
            case N_TWO:
                return isN?KeyEvent.VK_NUMPAD2:KeyEvent.VK_DOWN;
            case N_THREE:
                return isN?KeyEvent.VK_NUMPAD3:KeyEvent.VK_PAGE_DOWN;
            case N_FOUR:
                return isN?KeyEvent.VK_NUMPAD4:KeyEvent.VK_LEFT;
            case N_FIVE:
                return KeyEvent.VK_NUMPAD5;
            case N_SIX:
                return isN?KeyEvent.VK_NUMPAD6:KeyEvent.VK_RIGHT;
            case N_SEVEN:
                return isN?KeyEvent.VK_NUMPAD7:KeyEvent.VK_HOME;
            case N_EIGHT:
                return isN?KeyEvent.VK_NUMPAD8:KeyEvent.VK_UP;
            case N_NINE:
                return isN?KeyEvent.VK_NUMPAD9:KeyEvent.VK_PAGE_UP;
            // The function keys
            case ESCAPE:
                return KeyEvent.VK_ESCAPE;
            case F1:
                return KeyEvent.VK_F1;
            case F2:
                return KeyEvent.VK_F2;
            case F3:
                return KeyEvent.VK_F3;
            case F4:
                return KeyEvent.VK_F4;
            case F5:
                return KeyEvent.VK_F5;
            case F6:
                return KeyEvent.VK_F6;
            case F7:
                return KeyEvent.VK_F7;
            case F8:
                return KeyEvent.VK_F8;
            case F9:
                return KeyEvent.VK_F9;
            case F10:
                return KeyEvent.VK_F10;
            case F11:
                return KeyEvent.VK_F11;
            case F12:
                return KeyEvent.VK_F12;
            // unsure of these constants within the file
            case N_PERIOD:
                return isN?KeyEvent.VK_PERIOD:KeyEvent.VK_DELETE;
            case N_PLUS:
                return KeyEvent.VK_ADD;
            case N_MINUS:
                return KeyEvent.VK_MINUS;
            case N_MULTIPLY:
                return isN?KeyEvent.VK_MULTIPLY:KeyEvent.VK_PRINTSCREEN;
            case N_DIVIDE:
                return isN?KeyEvent.VK_DIVIDE:KeyEvent.VK_SLASH;
            case NUM_LOCK:
                return KeyEvent.VK_NUM_LOCK;
            // Just a bunch more function/short cut keys
            case BACK_SPACE:
                return KeyEvent.VK_BACK_SPACE;
            case EQUALS:
                return KeyEvent.VK_EQUALS;
            case MINUS:
                return KeyEvent.VK_MINUS;
            case BACK_SLASH:
                return KeyEvent.VK_BACK_SLASH;
            case CLOSE_BRACKET:
                return KeyEvent.VK_CLOSE_BRACKET;
            case OPEN_BRACKET:
                return KeyEvent.VK_OPEN_BRACKET;
            case ENTER:
                return KeyEvent.VK_ENTER;
            case APOSTROPHE:
                return '\'';
            case SEMICOLON:
                return KeyEvent.VK_SEMICOLON;
            case PERIOD:
                return KeyEvent.VK_PERIOD;
            case COMMA:
                return KeyEvent.VK_COMMA;
            case FORWARD_APS:
                return '`';
            case ALT:
                return KeyEvent.VK_ALT;
            case SPACE:
                return KeyEvent.VK_SPACE;
            case SCROLL_LOCK:
                return KeyEvent.VK_SCROLL_LOCK;
            default:
                System.err.println("Case not found: " + key);
                return 0;

        }
    }

}
