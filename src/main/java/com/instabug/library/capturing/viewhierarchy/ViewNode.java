package com.instabug.library.capturing.viewhierarchy;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One node in an inspected view tree. It holds the live View, its geometry, an optional screenshot
 * and JSON metadata, and links to its parent and children.
 */
public class ViewNode {
    private String id;
    private String title;
    private String type;
    private JSONObject attributes;
    private JSONObject properties;

    private ViewNode parent;
    /**
     * The list is created up front, so getChildren is never null for a new node. An empty list
     * means a leaf.
     */
    private ArrayList<ViewNode> children = new ArrayList<>();

    private boolean visible;
    private boolean scrollable;

    /**
     * A node may hold a full Bitmap. Large trees can keep many of these in memory until
     * clearScreenshot drops the references.
     */
    private Bitmap screenshot;

    private Rect visibleBounds;
    private Rect bounds;

    /**
     * This keeps a strong reference to the live View, so a retained node also keeps that view and
     * its context reachable.
     */
    private View view;

    /**
     * The default depth of 1 makes a new node a root unless setDepth changes it. Nothing here
     * derives depth from parent, so callers must keep the two consistent.
     */
    private int depth = 1;


    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the attributes
     */
    public JSONObject getAttributes() {
        return attributes;
    }

    /**
     * @param attributes the attributes to set
     */
    public void setAttributes(JSONObject attributes) {
        this.attributes = attributes;
    }

    /**
     * @return the properties
     */
    public JSONObject getProperties() {
        return properties;
    }

    /**
     * @param properties the properties to set
     */
    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    /**
     * @return the parent
     */
    public ViewNode getParent() {
        return parent;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(ViewNode parent) {
        this.parent = parent;
    }

    /**
     * @return the children
     */
    public ArrayList<ViewNode> getChildren() {
        // This returns the backing list itself, so changes made through it alter this node's
        // children directly.
        return children;
    }

    /**
     * @param node the child to append
     */
    public void addChild(ViewNode node) {
        // This does not set the child's parent or depth. Callers must call setParent and setDepth
        // themselves.
        this.children.add(node);
    }


    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return the scrollable
     */
    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * @param scrollable the scrollable to set
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * @return the screenshot
     */
    public Bitmap getScreenshot() {
        return screenshot;
    }

    /**
     * @param screenshot the screenshot to set
     */
    public void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * This only drops the reference held here and does not recycle the Bitmap. Other holders still
     * keep it alive.
     */
    public void clearScreenshot() {
        this.screenshot = null;
    }

    /**
     * @return the visibleBounds
     */
    public Rect getVisibleBounds() {
        return visibleBounds;
    }

    /**
     * @param visibleBounds the visibleBounds to set
     */
    public void setVisibleBounds(Rect visibleBounds) {
        this.visibleBounds = visibleBounds;
    }

    /**
     * @return the bounds
     */
    public Rect getBounds() {
        return bounds;
    }

    /**
     * @param bounds the bounds to set
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * @return the view
     */
    public View getView() {
        return view;
    }

    /**
     * @param view the view to set
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * @return the depth
     */
    public int getDepth() {
        return depth;
    }

    /**
     * @param depth the depth to set
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

}
