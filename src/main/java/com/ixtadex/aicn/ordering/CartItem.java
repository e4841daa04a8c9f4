/*
 * One cart line: an article id, its unit price, quantity, portion code, an optional parent article
 * and the chosen modifiers, all as public fields.
 */
package com.ixtadex.aicn.ordering;

import java.util.ArrayList;

public class CartItem {
    public int articleId = 0;
    public double unitPrice = 0;
    public int count = 0;
    public int portion = 0;
    public int parentArticleId = 0;

    public ArrayList<CartModifier> modifiers = new ArrayList<CartModifier>();

    public CartItem() { }

    /**
     * Keeps the given modifiers list itself rather than a copy, so later changes to that list show
     * up in this line.
     */
    public CartItem(int articleId, double unitPrice, int count, int portion, ArrayList<CartModifier> modifiers) {
        this.articleId = articleId;
        this.unitPrice = unitPrice;
        this.count = count;
        this.portion = portion;
        this.modifiers = modifiers;
    }

    /**
     * Copies only the id and price from the article; count stays 0, so the summary values the line
     * at 0 until count is raised.
     */
    public CartItem(Article a) {
        this.articleId = a.articleId;
        this.unitPrice = a.price;
        this.count = 0;
    }

    public CartItem(Article a, int parentArticleId) {
        this(a);
        this.parentArticleId = parentArticleId;
    }

}
