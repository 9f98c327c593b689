/*
 * Course type numbers and two tests on them; the numbers must match what the JS side sends. For
 * example, 2 (VIDEO) is neither audio nor classroom, while 1 and 4 both count as classroom.
 */
package app.course;

/**
 * Course types as the JS side sends them (BJYCourseType). Live and classroom courses are held in a
 * room (their downloads are playbacks); audio courses download their audio.
 */
public class CourseTypes {
    public static final int LIVE = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;
    public static final int CLASSROOM = 4;

    public static boolean isAudioType(int courseType) {
        return courseType == AUDIO;
    }

    public static boolean isClassroomCourse(int courseType) {
        return courseType == LIVE || courseType == CLASSROOM;
    }
}
