/*
 * Holds the shape type, body and fixture definitions, and aspect ratio for a JBox2D-backed item.
 * Instances come only from createDefault, because the constructor is private, and the getters
 * expose the values with no setters.
 */
package com.calsadex.physicslayout;

import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.b_2;
import org.jbox2d.dynamics.f_2;

public class PhysicsConfig {

    private ShapeType shapeType;
    private f_2 fixtureDef;
    private b_2 bodyDef;
    private float aspectRatio;

    private PhysicsConfig(){

    }

    /**
     * Each call builds a new definition, so separate configs never share one.
     */
    public static b_2 createBodyDef(){
        b_2 bodyDef = new b_2();
        bodyDef.a = BodyType.DYNAMIC;
        bodyDef.k = false;
        return bodyDef;
    }

    public static f_2 createFixtureDef(){
        f_2 fixtureDef = new f_2();
        fixtureDef.e = 0.5f;
        fixtureDef.c = 0.3f;
        fixtureDef.d = 0.5f;
        return fixtureDef;
    }

    /**
     * Defaults are a rectangle shape, fresh body and fixture definitions from the two factories
     * above, and an aspect ratio of -1.
     */
    public static PhysicsConfig createDefault(){
        PhysicsConfig config = new PhysicsConfig();

        config.shapeType = ShapeType.RECTANGLE;
        config.fixtureDef = PhysicsConfig.createFixtureDef();
        config.bodyDef = PhysicsConfig.createBodyDef();
        // A negative value is the default here, and getAspectRatio returns it unchanged.
        config.aspectRatio = -1f;

        return config;
    }

    public b_2 getBodyDef() {
        return bodyDef;
    }

    public f_2 getFixtureDef() {
        return fixtureDef;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public enum ShapeType {
        RECTANGLE,
        CIRCLE
    }
}
