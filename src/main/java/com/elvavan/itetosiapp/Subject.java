/*
 * Plain data holder for one school subject: name, professor and an image URL that SubjectAdapter
 * loads with Picasso.
 */
package com.elvavan.itetosiapp;

public class Subject {
    private String name;
    private String professor;
    private String imageUrl;
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getProfessor() {
        return this.professor;
    }
    
    public void setProfessor(final String professor) {
        this.professor = professor;
    }
    
    public String getImageUrl() {
        return this.imageUrl;
    }
    
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
