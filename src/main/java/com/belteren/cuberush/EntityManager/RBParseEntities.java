/*
 * Reads an entity list from XML with a pull parser and hands each finished Entity element to the
 * entity manager. The child elements Position, Scale, Rotation and EID fill shared fields as they
 * are met. The closing Entity tag then passes whatever those fields hold to CreateEntity, so the
 * children must come before that tag. The same manager given to the constructor is returned.
 */
package com.belteren.cuberush.EntityManager;

import com.belteren.cuberush.Render.RBVector3;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RBParseEntities {

    // values read from the current Entity element
    private String mName;
    private String mMeshName;
    /**
     * The same three vectors are overwritten for every entity and passed on each time, so a
     * receiver that kept these references would see later entities' values.
     */
    private RBVector3 mPosition;
    private RBVector3 mScale;
    private RBVector3 mRotation;
	/**
	 * Not reset between entities. An Entity without its own EID, Position, Scale or Rotation
	 * inherits the previous entity's values, and if the first has no EID it gets ID 0 and becomes
	 * a wall.
	 */
	private int eID;

    private String text;

    private RBEntityManager mEM;

    public RBParseEntities(RBEntityManager EntityManager) {
        this.mEM = EntityManager;
    }

    public RBEntityManager Parse(InputStream is) {

        mPosition = new RBVector3();
        mScale = new RBVector3();
        mRotation = new RBVector3();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(is, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagname = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tag names are compared ignoring case, so ENTITY and entity match as
                        // well.
                        if (tagname.equalsIgnoreCase("Entity")) {
                            mName = parser.getAttributeValue(null, "Name");
                            mMeshName = parser.getAttributeValue(null, "Mesh");
                        } else if(tagname.equalsIgnoreCase("Position")) {
                            // A missing X, Y or Z attribute or a non-numeric value makes valueOf
                            // throw an unchecked exception. The catches below do not handle it, so
                            // it propagates out of Parse.
                            mPosition.set(Float.valueOf(parser.getAttributeValue(null, "X")),
                                            Float.valueOf(parser.getAttributeValue(null, "Y")),
                                             Float.valueOf(parser.getAttributeValue(null, "Z")));


                        } else if(tagname.equalsIgnoreCase("Scale")) {
                            mScale.set(Float.valueOf(parser.getAttributeValue(null, "X")),
                                            Float.valueOf(parser.getAttributeValue(null, "Y")),
                                             Float.valueOf(parser.getAttributeValue(null, "Z")));

                        } else if(tagname.equalsIgnoreCase("Rotation")) {
                            mRotation.set(Float.valueOf(parser.getAttributeValue(null, "X")),
                                            Float.valueOf(parser.getAttributeValue(null, "Y")),
                                             Float.valueOf(parser.getAttributeValue(null, "Z")));

                        } else if(tagname.equalsIgnoreCase("EID")) {
                            eID = Integer.valueOf(parser.getAttributeValue(null, "ID"));

                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if (tagname.equalsIgnoreCase("Entity")) {
                            // Add entity object to EntityManager
                            mEM.CreateEntity( mName, mMeshName, mPosition, mRotation, mScale, eID );
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mEM;
    }
}
