/*
 * Checks that FileUtils.writeFile appends entries to the remoteLogs file and that AlarmReceiver
 * resets the file to its two-line header only for ACTION_ALARM. Two writes give four lines, the
 * last ending with the level, package name and tag of the second entry.
 */
package com.oblazo.android.receivers;

import android.content.Context;
import android.content.Intent;

import com.oblazo.android.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theAlarmRotatesTheRemoteLogToItsHeader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File log = new File(context.getFilesDir(), "remoteLogs");
        FileUtils.writeFile(context, 3, "Tag", "first");
        FileUtils.writeFile(context, 2, "Tag", "second");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(4, lines.size());
        assertTrue(lines.get(3), lines.get(3).endsWith("-2/" + context.getPackageName() + "Tag: second"));

        // An intent with any other action leaves the file unchanged.
        new AlarmReceiver().onReceive(context, new Intent("another.action"));
        assertEquals(4, Files.readAllLines(log.toPath()).size());

        new AlarmReceiver().onReceive(context, new Intent(AlarmReceiver.ACTION_ALARM));
        lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        // After rotation, only the header remains, and its second line is made only of dashes.
        assertTrue(lines.get(1).matches("-+"));
    }
}
