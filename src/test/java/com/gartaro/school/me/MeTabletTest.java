package com.gartaro.school.me;

import org.robolectric.annotation.Config;

/** The Me tab on the tablet: its MeFragment and settings popup. */
@Config(qualifiers = "sw720dp-land")
public class MeTabletTest extends MeJobsTest {
}
