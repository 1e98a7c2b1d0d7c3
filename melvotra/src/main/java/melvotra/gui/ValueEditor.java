/*
 * Shows a floating window next to an attached component with one labelled value, picked from the
 * choices registered under the current key. Three fields hold all state: d_currKey, d_currChoice
 * and d_editing. Every change goes through set(), which rebuilds the window to show either the
 * choice's label (idle) or its field (editing). On the attached component, typing starts an edit
 * and replays the keystroke into the field, and Tab cycles choices. In the field, Enter commits,
 * Escape cancels and Tab cycles. Listeners get commit=false for each valid edit still in progress,
 * and commit=true once an Enter commit passes validation.
 */
package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import melvotra.Intl;
import melvotra.util.Pair;
import melvotra.util.theUtil;

public class ValueEditor extends HoverWindow implements Validateable
{
    /**
     * Pairs an editable field with a label that shows the field's formatted text while the choice
     * is not being edited; the two-argument constructor gives id 0, so getChoice returns the first
     * of several such choices.
     */
    public static class Choice
    {
        public final int id;
        public final String desc;
        public final guiFormattedFld field;
        public final guiLabel lbl;

        public Choice(String desc, guiFormattedFld field)
        {
            this(0, desc, field);
        }

        public Choice(int id, String desc, guiFormattedFld field)
        {
            this.id = id;
            this.desc = desc;
            this.field = field;
            lbl = new guiLabel();
        }
    }

    public static interface IListener
    {
        void valueEditorChanged(ValueEditor editor, boolean commit);   // commit => user commit value explicitly, otherwise user has not completed; value[s] still may be valid
    }

    /**
     * Installed on the attached component by attach(). A typed character starts editing, then adds
     * a one-shot focus listener that, once the field gains focus, clears it and re-dispatches the
     * same key event, so the first character replaces the old text.
     */
    private final KeyAdapter d_activateKeyListener = new KeyAdapter()
    {
        @Override
        public void keyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_TAB)
                nextChoice();
        }

        @Override
        public void keyTyped(final KeyEvent  ke)
        {
            // Tab is already handled in keyPressed, and a typed space does not start an edit.
            switch (ke.getKeyChar())
            {
                case KeyEvent.VK_TAB:
                case KeyEvent.VK_SPACE:
                    return;
            }
            final ValueEditor.Choice choice = getCurrentChoice();
            if (choice != null)
            {
                beginEditing();
                choice.field.addFocusListener(new FocusAdapter()
                {
                    @Override
                    public void focusGained(final FocusEvent e)
                    {
                        // Deferred so the clear and replay run after focus processing finishes;
                        // the listener removes itself so later focus gains do not wipe the field.
                        EventQueue.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                choice.field.setText("");
                                choice.field.dispatchEvent(ke);
                            }
                        });
                        choice.field.removeFocusListener(this);
                    }
                });
            }
        }
    };

    /**
     * Added to every choice's field; the keys are consumed so the field and its ancestors do not
     * also act on them. Enter may leave editing active if validation fails (see endEditing).
     */
    private final KeyAdapter d_editorKeyListener = new KeyAdapter()
    {
        @Override
        public void keyPressed(KeyEvent e)
        {
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_TAB:
                    e.consume();
                    nextChoice();
                    break;
                case KeyEvent.VK_ESCAPE:
                    e.consume();
                    endEditing(false);
                    break;
                case KeyEvent.VK_ENTER:
                    e.consume();
                    endEditing(true);
                    break;
            }
        }
    };

    /**
     * Maps each value key to its ordered choices; d_currChoice indexes into the list for
     * d_currKey.
     */
    private final Map<String, List<Choice>> d_values;
    private String d_currKey = null;
    /**
     * Integer.MAX_VALUE means no choice: no list can reach that size, so isChoosing() is false.
     */
    private int d_currChoice = Integer.MAX_VALUE;
    private boolean d_editing = false;
    private final Set<IListener> d_listeners;

    public ValueEditor(Component parent)
    {
        this((Window)SwingUtilities.getAncestorOfClass(Window.class, parent), parent);
    }

    public ValueEditor(Window window, Component parent)
    {
        super(window, parent);
        d_values = new HashMap<>();
        d_editing = false;
        d_listeners = new LinkedHashSet<>();
    }

    /**
     * Removing first moves an existing listener to the end of the LinkedHashSet's insertion order,
     * so re-adding changes notification order and never duplicates.
     */
    public void addListener(IListener listener)
    {
        d_listeners.remove(listener);
        d_listeners.add(listener);
    }

    public void removeListener(IListener listener)
    {
        d_listeners.remove(listener);
    }

    /**
     * Lists are created on first use and only grow, so a key's list is never empty. The value
     * listener forwards changes only while this choice is the one shown and being edited.
     */
    public void addChoice(final String valueKey, final Choice choice)
    {
        List<Choice> choices = d_values.get(valueKey);
        if (choices == null)
        {
            choices = new ArrayList<>();
            d_values.put(valueKey, choices);
        }
        choices.add(choice);
        choice.field.addKeyListener(d_editorKeyListener);
        choice.field.addValueChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(final PropertyChangeEvent evt)
            {
                if (!isVisible() || !isChoosing() || !isEditing())
                    return;

                Choice c = getCurrentChoice();
                if (c != choice)
                    return;

                // validate silently while editing; listeners are only notified of valid values
                if (!validateData(false, false))
                    return;

                // Iterates a copy so a listener may add or remove listeners during the callback
                // without a ConcurrentModificationException.
                List<IListener> listeners = new ArrayList<>(d_listeners);
                for (IListener listener : listeners)
                    listener.valueEditorChanged(ValueEditor.this, false);
            }
        });
        choice.field.setCommitOnValidEdit(true);
        // Turns off Tab focus traversal on the field so Tab reaches d_editorKeyListener.
        choice.field.setFocusTraversalKeysEnabled(false);
    }

    /**
     * Because set() only skips its work when the window is visible, this rebuilds and shows the
     * window for any stored key and choice.
     */
    public void attach()
    {
        super.attach();
        getAttachedComponent().addKeyListener(d_activateKeyListener);
        set(d_currKey, d_currChoice, d_editing);
    }

    public void detach()
    {
        // set() calls getAttachedComponent() to restore focus traversal keys, so it runs before
        // super.detach().
        getAttachedComponent().removeKeyListener(d_activateKeyListener);
        set(null, Integer.MAX_VALUE, false);
        super.detach();
    }

    public <T> void setValue(final T val)
    {
        setValue(val, getCurrentChoice());
    }

    /**
     * The id is looked up only among the current key's choices; no key, or an unknown id, leaves
     * everything unchanged.
     */
    public <T> void setValue(final T val, final int choiceId, final boolean showChoice)
    {
        final Choice c = getChoice(choiceId).v2;
        if (c != null)
        {
            if (showChoice)
                setChoice(choiceId);
            setValue(val, c);
        }
    }

    /**
     * Editing of the shown choice is cancelled without commit before its value is replaced. The
     * label then copies the field's new formatted text, and pack() resizes the window only when
     * that choice is on screen.
     */
    protected <T> void setValue(final T val, final Choice choice)
    {
        if (choice != null)
        {
            if (choice == getCurrentChoice())
                endEditing(false);

            choice.field.setValue(val);
            choice.lbl.setText(choice.field.getText());

            if (choice == getCurrentChoice())
                pack();
        }
    }

    /**
     * The cast to T is unchecked; it returns null when no choice is current.
     */
    public <T> T getValue()
    {
        if (isChoosing())
        {
            final guiFormattedFld<T> field = d_values.get(d_currKey).get(d_currChoice).field;
            return field.getValue();
        }
        return null;
    }

    /**
     * Moving the cursor hides a visible window that has nothing to show.
     */
    protected void setCursorLocation(final Point p)
    {
        super.setCursorLocation(p);
        if (isVisible() && !isChoosing())
            setVisible(false);
    }

    /**
     * Example: a key with 2 choices and d_currChoice 2 gives false.
     */
    public boolean isChoosing() {return d_currKey != null && d_values.containsKey(d_currKey) && d_currChoice < d_values.get(d_currKey).size();}

    public Choice getCurrentChoice()
    {
        if (!isChoosing())
            return null;
        return d_values.get(d_currKey).get(d_currChoice);
    }

    public int getCurrentChoiceId()
    {
        Choice c = getCurrentChoice();
        if (c == null)
            return -1;
        return c.id;
    }

    /**
     * A new key starts at its first choice (index 0) but keeps the editing flag; the same key is
     * ignored, so the current choice is kept.
     */
    public void setValueType(String key)
    {
        if (theUtil.equal(key, d_currKey))
            return;
        set(key, 0, d_editing);
    }

    public String getCurrentValueType() {return d_currKey;}

    public void clear()
    {
        set(null, Integer.MAX_VALUE, false);
    }

    /**
     * Wraps around: with 3 choices, index 2 goes to (2+1)%3 = 0.
     */
    public void nextChoice()
    {
        if (!d_values.containsKey(d_currKey))
            return;
        List<Choice> choices = d_values.get(d_currKey);
        int nextChoice = (d_currChoice + 1) % choices.size();
        set(d_currKey, nextChoice, d_editing);
    }

    /**
     * Returns the list index and choice of the first match by id in the current key's list, or
     * (-1, null) when the key has no list or no id matches.
     */
    protected Pair<Integer, Choice> getChoice(int id)
    {
        final List<Choice> choices = d_values.get(d_currKey);
        if (choices == null)  // no choices for key
            return new Pair<>(-1, null);
        for (int m=0; m<choices.size(); m++)
           if (choices.get(m).id == id)
               return new Pair<>(m, choices.get(m));
        return new Pair<>(-1, null);  // choice not found
    }

    public void setChoice(final int id)
    {
        set(d_currKey, getChoice(id).v1, d_editing);
    }

    /**
     * The early return needs the window to be visible, so a hidden window in the same state is
     * rebuilt. With no current choice, the window hides and Tab traversal returns to the attached
     * component.
     */
    protected void set(String key, int choiceIx, boolean edit)
    {
        if (theUtil.equal(d_currKey, key) &&
            choiceIx == d_currChoice &&
            isVisible() &&
            edit == d_editing)
            return;

        d_currKey = key;
        d_currChoice = choiceIx;
        d_editing = edit;

        final Choice choice = getCurrentChoice();
        if (choice == null)
        {
            setVisible(false);
            getAttachedComponent().setFocusTraversalKeysEnabled(true);
            return;
        }

        getContentPane().removeAll();
        guiPanel panel = new guiPanel()
        {
            @Override
            public Dimension getPreferredSize()
            {
                // Copied because the height is changed below.
                final Dimension d = new Dimension(super.getPreferredSize());
                // hack-ish stabalization prevents resizing when fields are swapped during editing
                d.height = Math.max(choice.field.getPreferredSize().height,
                                    choice.lbl.getPreferredSize().height);
                return d;
            }
        };

        panel.setOpaque(false);
        final GridBagHelper gb = new GridBagHelper(panel);
        final Component showComp = d_editing ? choice.field : choice.lbl;
        // The description is bold and passed through the localized "%s:" pattern.
        final String desc = "<html><b>" + String.format(Intl.intl("%s:"), choice.desc) + "</b></html>";
        gb.addRow(desc, showComp);

        getContentPane().add(panel, BorderLayout.CENTER);

        // hide and re-show the window so the updated focusable state takes effect
        pack();
        // The window is hidden before its focusable state changes, then shown again. It is
        // focusable only while editing, so the field can take keystrokes; otherwise focus stays on
        // the attached component.
        setVisible(false);
        setFocusableWindowState(d_editing);   // focusable only while editing
        setVisible(true);
        // Tab traversal is left on only when the key has fewer than 2 choices; with 3 choices it
        // is disabled, so Tab reaches d_activateKeyListener and cycles.
        getAttachedComponent().setFocusTraversalKeysEnabled(d_values.get(d_currKey).size() < 2);
    }

    public void beginEditing()
    {
        set(d_currKey, d_currChoice, true);
    }

    /**
     * Does nothing unless the window is shown, a choice is current and editing is active. A commit
     * that fails validation stays in edit mode. Cancelling skips both validation and notification,
     * and listeners hear of a commit only after edit mode ends.
     */
    public void endEditing(final boolean commit)
    {
        if (!isVisible() || !isChoosing() || !isEditing())
            return;

        if (commit && !validateData(true, true))
            return;   // don't end edit state if invalid data & still committing

        set(d_currKey, d_currChoice, false);

        if (commit)
        {
            List<IListener> listeners = new ArrayList<>(d_listeners);
            for (IListener listener : listeners)
                listener.valueEditorChanged(this, true);
        }
    }

    /**
     * Reports true when nothing is being edited, so an idle editor never blocks callers. Otherwise
     * the current field alone decides.
     */
    public boolean validateData(boolean showWarn, boolean allowModify)
    {
        if (!isVisible() || !isChoosing() || !isEditing())
            return true;

        Choice choice = getCurrentChoice();
        if (!choice.field.validateData(showWarn, allowModify))
            return false;

        return true;
    }

    public boolean isEditing() {return d_editing;}

    /**
     * The Tab hint appears only when there is another choice to move to. With one choice, (0+1)%1
     * = 0 selects the same choice, so the plain message is used. The text is wrapped in escaped
     * angle brackets inside HTML.
     */
    public String getStatusMessage()
    {
        String msg;
        if (isChoosing())
        {
            List<Choice> choices = d_values.get(d_currKey);
            final Choice choice = choices.get(d_currChoice), nextChoice = choices.get((d_currChoice + 1) % choices.size());
            if (choice != nextChoice)
                msg = String.format(Intl.intl("Type to enter <i>%s</i> or press TAB for alternatives"), choice.desc);
            else
                msg = String.format(Intl.intl("Type to enter <i>%s</i>"), choice.desc);
            msg = "<html>&lt;" + msg + "&gt;</html>";
        }
        else
        {
            msg = "";
        }
        return msg;
    }
}
