/*
 * Plain data holder for one news item. NewsAdapter shows title, date and description, stripping
 * HTML from the description, and loads imageUrl into the row's image with Picasso.
 */
package com.elvavan.itetosiapp;

public class News {
    private String title;
    private String description;
    private String date;
    private String imageUrl;
    private String link;
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(final String description) {
        this.description = description;
    }
    
    public String getImageUrl() {
        return this.imageUrl;
    }
    
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public String getLink() {
        return this.link;
    }
    
    public void setLink(final String link) {
        this.link = link;
    }
    
    public String getDate() {
        return this.date;
    }
    
    public void setDate(final String date) {
        this.date = date;
    }
}
