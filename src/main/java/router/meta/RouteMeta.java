/*
 * Holds the description of one route: its node type, destination class, path, group, priority,
 * parameter types and extras, plus an Element. All fields are public and are also reachable
 * through plain getters and setters. Nothing is validated or derived.
 */
package router.meta;

import com.aldano.router.facade.enums.NodeType;

import java.util.Map;

import javax.lang.model.element.Element;

public class RouteMeta {
    public NodeType type;
    /**
     * The type comes from the javax.lang.model annotation-processing API.
     */
    public Element element;
    public Class<?> destination;
    public String path;
    public String group;
    /**
     * Stays at -1 until setPriority is called or the field is assigned directly.
     */
    public int priority = -1;
    public Map<String, Integer> paramTypes;
    public Map<String, String> extras;

    public RouteMeta() {
    }

    public String getGroup() {
        return this.group;
    }

    public Class<?> getDestination() {
        return this.destination;
    }

    public NodeType getType() {
        return this.type;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public Map<String, Integer> getParamTypes() {
        return this.paramTypes;
    }

    public String getPath() {
        return this.path;
    }

    public int getPriority() {
        return this.priority;
    }

    public Element getElement() {
        return this.element;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setParamTypes(Map<String, Integer> paramTypes) {
        this.paramTypes = paramTypes;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setElement(Element element) {
        this.element = element;
    }

}
