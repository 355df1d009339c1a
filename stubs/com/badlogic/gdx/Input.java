// Stand-in for libGDX's Input: holds the input processor, caught keys and the open text prompt (answered by a test or the backend)
package com.badlogic.gdx;

import java.util.HashSet;
import java.util.Set;

public class Input {
    /** The text prompt listener. */
    public interface TextInputListener {
        void input(String text);

        void canceled();
    }

    /** TextInputListener under its obfuscated name, with its obfuscated callbacks a(text) and b(). */
    public interface a_2 extends TextInputListener {
        void a(String text);

        void b();

        @Override
        default void input(String text) {
            a(text);
        }

        @Override
        default void canceled() {
            b();
        }
    }

    public static class Keys {
        public static final int BACK = 4;
    }

    private InputProcessor processor;
    private final Set<Integer> caughtKeys = new HashSet<>();
    private TextInputListener textListener;
    private String textTitle, textValue, textHint;

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    /** setInputProcessor under its obfuscated name. */
    public void f(InputProcessor processor) {
        setInputProcessor(processor);
    }

    public InputProcessor getInputProcessor() {
        return processor;
    }

    public void setCatchKey(int keycode, boolean catchKey) {
        if (catchKey) caughtKeys.add(keycode);
        else caughtKeys.remove(keycode);
    }

    /** setCatchKey(keycode, catch) under its obfuscated name. */
    public void g(int keycode, boolean catchKey) {
        setCatchKey(keycode, catchKey);
    }

    /** setCatchKey(keycode, true) in its one-argument form. */
    public void d(int keycode) {
        setCatchKey(keycode, true);
    }

    public boolean isCatchKey(int keycode) {
        return caughtKeys.contains(keycode);
    }

    /** Opens a text prompt; it stays open until answered with submitTextInput or cancelTextInput. */
    public void getTextInput(TextInputListener listener, String title, String text, String hint) {
        textListener = listener;
        textTitle = title;
        textValue = text;
        textHint = hint;
    }

    /** getTextInput under its obfuscated name. */
    public void a(TextInputListener listener, String title, String text, String hint) {
        getTextInput(listener, title, text, hint);
    }

    public boolean isTextInputOpen() {
        return textListener != null;
    }

    public String getTextInputTitle() {
        return textTitle;
    }

    public String getTextInputText() {
        return textValue;
    }

    public String getTextInputHint() {
        return textHint;
    }

    /** The user typed text and pressed OK. */
    public void submitTextInput(String text) {
        TextInputListener listener = textListener;
        textListener = null;
        if (listener != null) listener.input(text);
    }

    /** The user closed the prompt. */
    public void cancelTextInput() {
        TextInputListener listener = textListener;
        textListener = null;
        if (listener != null) listener.canceled();
    }
}
