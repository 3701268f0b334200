/*
 * Models an achievement definition as a node in a tree. A node is built either from explicit
 * values or recursively from a JSON object whose "children" array holds nested definitions.
 * Parsing checks that each node's parentAchievementId matches the node it is attached under, and
 * it sorts siblings with WeightOrderComparator through AchievementTreeSet. Any JSONException is
 * rethrown unchecked. Identity is the numeric id alone.
 */
package com.norverex.android.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementDescription {

    private int id;
    private int type;
    private	int weight;
    private	String name;
    private	String description;
    private	String imageUrl;
    private	boolean secret;
    private int client;

    private AchievementDescription parent;
    private List<AchievementDescription> children;

    /**
     * Basic constructor
     */
    public AchievementDescription(	int id,
                                   String name,
                                   String description,
                                   int weight,
                                   boolean secret,
                                   String imageUrl,
                                   int type,
                                   int client) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.weight = weight;
        this.secret = secret;
        this.imageUrl = imageUrl;
        this.type = type;
        this.client = client;

        // A node built this way starts as a root with no children; setParent and addChildren can
        // link it afterwards.
        this.parent = null;
        children = new ArrayList<AchievementDescription>();
    }

    /**
     * Constructor from a JSON object. A JSONException is rethrown unchecked.
     */
    public AchievementDescription(JSONObject obj, AchievementDescription parent) {
        try {
            // The id is set before the children are parsed below, because each child's parent
            // check reads it through getId.
            this.id = obj.getInt("achievementId");
            this.name = obj.getString("name");
            this.description = null;
            // isNull is true both for an absent key and for JSON null, so either case leaves
            // description null; imageUrl is handled the same way.
            if(!obj.isNull("description")) {
                this.description =  obj.getString("description");
            }
            // Required keys such as weight and achievementTypeId go through getInt, which throws
            // JSONException when the key is missing or not numeric.
            this.weight = obj.getInt("weight");
            if(obj.has("isSecret")) {
                this.secret = obj.getBoolean("isSecret");
            }
            else {
                this.secret = false;
            }
            this.imageUrl = null;
            if(!obj.isNull("imageUrl")) {
                this.imageUrl = obj.getString("imageUrl");
            }
            this.type = obj.getInt("achievementTypeId");

            // An absent or non-numeric client falls back to 0.
            this.client = obj.optInt("client", 0);

            Integer parentId = null;

            if(!obj.isNull("parentAchievementId")) {
                parentId = obj.getInt("parentAchievementId");
            }

            // Check parent-child consistency:
            if ((parent == null && parentId != null) ||
                    (parent != null && (parentId == null || parent.getId() != parentId.intValue()))) {
                throw new JSONException("Unexpected parent id: " + parentId + "<>" + (parent == null ? "null" : parent.getId()));
            }
            this.parent = parent;
            this.children = new ArrayList<AchievementDescription>();

            JSONArray childArray = null;
            if (!obj.isNull("children")) {
                childArray = obj.getJSONArray("children");
            }
            if(childArray != null) {
                // The set orders siblings by weight, then id, and drops any child that compares
                // equal to one already added, that is, one with the same weight and id.
                TreeSet<AchievementDescription> childSet = new AchievementTreeSet();
                for (int i = 0; i < childArray.length(); i++) {
                    // The recursion passes this node as the parent, so the whole subtree is
                    // validated and linked as it is built.
                    childSet.add(new AchievementDescription(childArray.getJSONObject(i), this));
                }
                addChildren(childSet);
            }
        }
        catch(JSONException e) {
            // The type parameter is fixed to RuntimeException so the compiler needs no throws
            // clause, yet the JSONException itself is what propagates; the throw keyword only
            // marks this path as ending.
            throw AchievementDescription.<RuntimeException>sneakyThrow(e);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs and the original
        // throwable is thrown unchanged.
        throw (T) thrown;
    }

    public List<AchievementDescription> getChildren() {
        return children;
    }

    public int getClient() {
        return client;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public AchievementDescription getParent() {
        return parent;
    }

    public int getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isRoot() {
        return parent == null;
    }
    public boolean isSecret() {
        return secret;
    }
    @Override
    public int hashCode() {
        return id;
    }
    @Override
    public boolean equals(Object another) {
        // Two descriptions with the same id are equal even if every other field differs, which
        // matches hashCode returning the id.
        boolean isEqual = another != null && another instanceof AchievementDescription
                && id == ((AchievementDescription)another).getId();
        return isEqual;
    }
    @Override
    public String toString() {
        String result = "";
        result += "id: " +  id + ", name: " + name + ", type: " + type
                + ", weight: " + weight + ", secret: " + secret
                + ", parent: " + (parent == null ? "no" : parent.getId())
                + "\ndescription: " + description + "\nimage: " + imageUrl
                + "\nclient: " + client;
        if(children.size() > 0) {
            result += "\nchildren:";
            for(AchievementDescription achievement : children) {
                // Each child's own toString is appended in turn, so a nested tree prints
                // depth-first, one block per node.
                result += "\n" + achievement.toString();
            }
        }
        else {
            result += "\nchildren: no";
        }
        return result;
    }

    public void setParent(AchievementDescription parent) {
        this.parent = parent;
    }

    /**
     * NOTE This required for parsing, not meant to called "arbitrarily"
     *
     * @param children
     */
    public void addChildren(Collection<AchievementDescription> children) {
        // Appends without setting the children's parent; on the JSON path, the recursive
        // constructor has already set it.
        this.children.addAll(children);
    }


    public static class AchievementTreeSet extends TreeSet<AchievementDescription> {

        private static final long serialVersionUID = 1L;

        public AchievementTreeSet() {
            super(new WeightOrderComparator());
        }
    }

    /**
     * Comparator that orders first by weight descending, and then by ID ascending
     */
    public static class WeightOrderComparator implements Comparator<AchievementDescription> {

        @Override
        public int compare(AchievementDescription lhs, AchievementDescription rhs) {
            // Heavier achievements sort first: weight 20 comes before weight 10, and for two
            // weight-10 entries with ids 3 and 4, id 3 comes first.
            int leftWeight = lhs.getWeight();
            int rightWeight = rhs.getWeight();
            if (leftWeight < rightWeight) {
                return 1;
            }
            if (leftWeight > rightWeight) {
                return -1;
            }
            int leftId = lhs.getId();
            int rightId = rhs.getId();
            return leftId < rightId ? -1 : (leftId > rightId ? 1 : 0);

        }
    }
}
