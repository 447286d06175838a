/*
 * Stages PHONE.PAINT_GL steps through: STEP_0 once, then STEP_TRUYEN.
 */
package sns.supia.truyencotich;

enum STEP_APP{
	STEP_0,
	STEP_TRUYEN
}
