/*
 * Tree node holding an id, a string payload and child nodes of the same type.
 */
package com.welveto.custom.base;

import java.util.List;

public class Data {

    public int id;
    public String data;
    public List<Data> items;
}
