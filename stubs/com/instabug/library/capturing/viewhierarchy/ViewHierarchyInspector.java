/*
 * Stand-in for the feedback SDK's view hierarchy inspection
 * (com.instabug.library.capturing.viewhierarchy), written from its callers in this project. The
 * activity's view tree becomes ViewNode objects, then JSON: each node's type (class name), id
 * (resource name, or the number when it has none), bounds on screen, visibility and children.
 */
package com.instabug.library.capturing.viewhierarchy;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHierarchyInspector {

    public interface Callback {
        void onInspected(JSONObject viewHierarchy);

        void onError(Throwable error);
    }

    public static void inspect(Activity activity, Callback callback) {
        JSONObject viewHierarchy;
        try {
            viewHierarchy = toJson(inspectView(activity.getWindow().getDecorView(), null, 1));
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        callback.onInspected(viewHierarchy);
    }

    private static ViewNode inspectView(View view, ViewNode parent, int depth) {
        ViewNode node = new ViewNode();
        node.setId(idOf(view));
        node.setType(view.getClass().getName());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        node.setBounds(new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
        node.setVisible(view.isShown());
        node.setParent(parent);
        node.setDepth(depth);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                node.addChild(inspectView(group.getChildAt(i), node, depth + 1));
            }
        }
        return node;
    }

    private static String idOf(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // A generated id has no resource name.
            }
        }
        return String.valueOf(view.getId());
    }

    private static JSONObject toJson(ViewNode node) throws JSONException {
        JSONArray children = new JSONArray();
        for (ViewNode child : node.getChildren()) {
            children.put(toJson(child));
        }
        Rect bounds = node.getBounds();
        return new JSONObject()
                .put("type", node.getType())
                .put("id", node.getId())
                .put("bounds", new JSONObject().put("left", bounds.left).put("top", bounds.top)
                        .put("right", bounds.right).put("bottom", bounds.bottom))
                .put("visibility", node.isVisible())
                .put("children", children);
    }
}
