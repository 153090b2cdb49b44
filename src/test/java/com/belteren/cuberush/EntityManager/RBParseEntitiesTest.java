/*
 * Checks RBParseEntities against the shipped RBEntities.xml asset and against small XML strings,
 * under Robolectric so that the asset and mesh loads actually run. The shipped scene must give
 * five entities in order, with IDs counting up from 100, and twelve walls, each with at least one
 * window and a loaded mesh, placed at Y -140 and Z -321. The malformed inputs show how errors end
 * a parse: a bad number throws but keeps the entities already added, while a cut-off document
 * returns normally with its complete entities kept.
 */
package com.belteren.cuberush.EntityManager;

import static org.junit.Assert.*;

import android.content.Context;

import com.belteren.cuberush.Render.RBWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RBParseEntitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RBEntityManager manager = new RBEntityManager(context);

    /**
     * The two %s slots fill the entity's name and its position X, so passing "left" as X makes the
     * number fail; every copy carries the same EID 100.
     */
    private static final String ENTITY = "<Entity Name=\"%s\" Mesh=\"box.obj\"><Position X=\"%s\" Y=\"0\" Z=\"0\"/>"
            + "<Rotation X=\"0\" Y=\"0\" Z=\"0\"/><Scale X=\"1\" Y=\"1\" Z=\"1\"/><EID ID=\"100\"/></Entity>";

    private static InputStream Xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void ShippedSceneFillsTheSlotsWithLoadedMeshes() throws IOException {
        // Parse fills the manager it was given and returns that same manager.
        assertSame(manager, new RBParseEntities(manager).Parse(context.getAssets().open("RBEntities.xml")));
        String[] names = {"cube", "tunnel", "tunnelcap", "frontdoor", "freewallcoin"};
        assertEquals(names.length, manager.Entities.size());
        for (int i = 0; i < names.length; i++) {
            RBEntity entity = manager.Entities.get(i);
            assertEquals(names[i], entity.mEntityName);
            assertEquals(100 + i, entity.mEntityID);
            assertNotNull(ReflectionHelpers.getField(entity, "VertexBuffer"));
        }
        assertEquals(42, manager.Entities.get(3).GetPosZ(), 0);

        assertEquals(12, manager.WallEntities.size());
        for (int i = 0; i < 12; i++) {
            RBWall wall = manager.WallEntities.get(i);
            assertEquals(i, wall.wallID);
            // The message is the wall's name, and at least one of its three normal windows must be
            // something other than None.
            assertNotEquals(wall.Wall.mEntityName, RBWall.Windows.None,
                    wall.NormalLeftWindow != RBWall.Windows.None ? wall.NormalLeftWindow
                            : wall.NormalMiddleWindow != RBWall.Windows.None ? wall.NormalMiddleWindow : wall.NormalRightWindow);
            assertEquals(-140, wall.Wall.GetPosY(), 0);
            assertEquals(-321, wall.Wall.GetPosZ(), 0);
            assertNotNull(ReflectionHelpers.getField(wall.Wall, "VertexBuffer"));
        }
        // Each entity has its own position, though the parser reads them all into one vector.
        manager.WallEntities.get(0).Wall.SetPosY(0);
        assertEquals(-140, manager.WallEntities.get(1).Wall.GetPosY(), 0);
    }

    @Test
    public void ParseErrorsKeepTheEntitiesMadeBefore() {
        String bad = "<Entities>" + String.format(ENTITY, "first", "0") + String.format(ENTITY, "second", "left") + "</Entities>";
        try {
            new RBParseEntities(manager).Parse(Xml(bad));
            fail("a bad number ends the parse");
        } catch (NumberFormatException expected) {
            // Only "first" was added before "second"'s X failed to parse.
            assertEquals(1, manager.Entities.size());
        }
        String broken = "<Entities>" + String.format(ENTITY, "third", "1") + "<Entity";
        // The same manager adds "third" after the earlier "first", and the cut-off <Entity is
        // dropped without an exception.
        assertSame(manager, new RBParseEntities(manager).Parse(Xml(broken)));
        assertEquals(2, manager.Entities.size());
        assertEquals("third", manager.Entities.get(1).mEntityName);
    }
}
