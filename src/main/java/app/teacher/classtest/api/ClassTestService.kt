package app.teacher.classtest.api

import app.assessment2.AssignRequestAssessment
import app.assessment2.AssignRequestClassTest
import app.assessment2.AssignRequestContent
import app.exam.response.AnswerSheetInfo
import app.exam.response.ResponseBody
import app.exam.response.SubmissionInfo
import app.exam.response.student.StudentResponseBody
import app.model.attributes.AttributesResponse
import app.ui.LazyRetrofitService
import r.c.j
import u.l0
import z.o0.a
import z.o0.e
import z.o0.m
import z.o0.n_2
import z.o0.q_2

interface ClassTestService {

    companion object {
        val factory: ClassTestServiceFactory =
            ClassTestServiceFactory
    }

    @e("teacher_portal/classTestController/listOfTestsForStudents/{userID}")
    fun listOfTestsForStudents(
        @q_2("userID") userId: String
    ): j<ResponseBody>

    @e("teacher_portal/classTestController/listOfAssignedStudents/{testID}")
    fun listOfAssignedStudents(
        @q_2("testID") testId: String
    ): j<StudentResponseBody>

    @e("teacher_portal/classTestController/listOfClassTestForTeacher/{userID}")
    fun listOfClassTestForTeacher(
        @q_2("userID") userId: String
    ): j<ResponseBody>

    @n_2("teacher_portal/classTestController/updateTestCompletionStatus/{userID}/{testID}")
    fun updateTestCompletionStatus(
        @q_2("userID") userId: String,
        @q_2("testID") testId: String
    ): j<AttributesResponse>

    @m("teacher_portal/classTestController/createClassTest")
    fun createClassTest(
        @a body: SubmissionInfo
    ): j<l0>

    @m("teacher_portal/classTestController/submitAnswerSheetOfClassTest")
    fun submitAnswerSheetOfClassTest(
        @a body: AnswerSheetInfo
    ): j<l0>

    @m("user_library/userLibraryController/assignContent")
    fun assignContent(
        @a body: AssignRequestContent
    ): j<l0>

    @m("teacher_portal/classTestController/assignClassTest")
    fun assignClassTest(
        @a body: AssignRequestClassTest
    ): j<l0>

    @m("user_library_assessments/assessmentsController/assignAssessment")
    fun assignAssessment(
        @a body: AssignRequestAssessment
    ): j<l0>

    object ClassTestServiceFactory : LazyRetrofitService<ClassTestService>(
        "http://api.example/flaskapp/",
        ClassTestService::class.java
    )

}
