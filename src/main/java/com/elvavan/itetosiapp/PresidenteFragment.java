/*
 * Reuses FeedbackFragment and changes only the recipient field, which the constructor sets.
 */
package com.elvavan.itetosiapp;

/**
 * The report to the student council: the feedback form, sent to the council's mailbox.
 */
public class PresidenteFragment extends FeedbackFragment {

    public PresidenteFragment() {
        recipient = "consiglio@mail.example";
    }
}
