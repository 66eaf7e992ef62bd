package app.voting.live.data

import io.reactivex.functions.Consumer

class TeacherVoteErrorConsumer<T>(private val viewModel: VotingViewModel): Consumer<T> {
	override fun accept(error: T) {
		val throwable = error as Throwable
		a0.a.a.d_4.b(throwable)
		viewModel.isProcessing(false)
		viewModel.teacherVote.value = null
	}
}
