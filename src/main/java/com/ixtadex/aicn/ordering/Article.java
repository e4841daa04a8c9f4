/*
 * Plain data holder for one shop article: display texts, price, sale and portion flags, options
 * and nested sub-articles. Options and sub-articles start empty, but tags starts null.
 */
package com.ixtadex.aicn.ordering;

import java.util.ArrayList;

public class Article {
    public int articleId = 0;
    public String name = "";
    public String description = "";
    public String icon = "";
    public float price = 0;
    public boolean isOnSale = false;
    public boolean isPortionArticle = false;
    public String unit = "";

    public String[] tags;

    public ProductOption[] options = new ProductOption[0];

    public ArrayList<Article> subArticles = new ArrayList<Article>();

    public Article() {
    }

}
