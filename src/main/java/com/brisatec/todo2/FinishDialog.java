package com.brisatec.todo2;

/**
 * Held by MainActivity as a field only; nothing opens it.
 */
public class FinishDialog {
}
