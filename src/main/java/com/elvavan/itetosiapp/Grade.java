/*
 * Holds one grade as three strings: the vote, its date and its level. They are filled through the
 * setters and read by GradeAdapter to fill one list row.
 */
package com.elvavan.itetosiapp;

public class Grade {
    private String vote;
    private String date;
    private String level;

    public String getVote() {
        return this.vote;
    }

    public void setVote(final String vote) {
        this.vote = vote;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(final String level) {
        this.level = level;
    }
}
