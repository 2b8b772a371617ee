package com.telvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import android.content.Context;
import android.view.View;

import bts.wallpapers.kpop.backgrounds.fanart.images.exo.got7.twice.fakelove.dna.mixdrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

  @Test
  public void startAddsTheLockWindowWithTheWidgetPage() {
    LockScreenService service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1).get();
    ShadowLooper.idleMainLooper();
    List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    assertEquals(1, views.size());
    assertNotNull(views.get(0).findViewById(R.id.sliding_layout));
  }
}
