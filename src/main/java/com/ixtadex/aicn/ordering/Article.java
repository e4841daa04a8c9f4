package com.ixtadex.aicn.ordering;

import java.util.ArrayList;

public class Article {
    public int articleId = 0;
    public String name = "";
    public String shortName = "";
    public String alias = "";
    public float price = 0;
    public boolean isAvailable = false;
    public boolean isTaxFree = false;
    public String imageName = "";

    public String[] tags;

    public ProductOption[] options = new ProductOption[0];

    public ArrayList<Article> subArticles = new ArrayList<Article>();

    public Article() {
    }

}
