/*
 * Holds one chapter row: its index, title, content and reading progress as a whole percentage. It
 * is Serializable so it can travel as an Intent extra. It stores a lowercase copy of the content
 * at construction for MainActivity's search.
 */
package com.galnono.model;

import java.io.Serializable;

public class Chapter implements Serializable {
    String title;
    String contenu;
    Integer index;
    /**
     * The constructor overwrites this default with its argument, which may be null.
     */
    Integer avancement = 0;
    String contenuLowerCase;

    public Chapter(Integer index, String title, String contenu, Integer avancement) {
        this.title = title;
        this.contenu = contenu;
        // With null content, contenuLowerCase stays null.
        if (contenu != null)
            this.contenuLowerCase = contenu.toLowerCase();
        this.index = index;
        this.avancement = avancement;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getAvancement() {
        return avancement;
    }

    public void setAvancement(Integer avancement) {
        this.avancement = avancement;
    }

    public String getContenuLowerCase() {
        return contenuLowerCase;
    }
}
